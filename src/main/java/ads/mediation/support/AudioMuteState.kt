package ads.mediation.support

/** Whether the MoPub custom event muted the music stream for a normal interstitial, to undo on dismissal. */
object AudioMuteState {
    @JvmField
    var isMuted: Boolean = false
}
