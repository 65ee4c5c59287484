// Stand-in for kotlinx.coroutines ThreadContextElement, the element type MergeOperator's fold
// lambdas look for. No app logic.
package app.concurrent

interface TrackedElement
