// Stand-in for dynamicanimation AnimationHandler.AnimationFrameCallbackProvider, which this build does not have: only what AppDataHolder's library branch uses.
package animation;

public interface FrameScheduler {
}
