package functions

// The Kotlin function types under the names the code uses for them.
typealias Callback = (Any?) -> Any?
typealias Callback2 = (Any?, Any?) -> Any?
