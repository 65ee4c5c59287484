package app.callbacks

// A one-argument callback: Kotlin's function type, so implementers can be passed wherever a
// (P) -> R is taken.
typealias Callback<P, R> = (P) -> R
