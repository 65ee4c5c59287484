// Stand-in for kotlinx.coroutines Incomplete (kotlinx-coroutines-core), the state of an unfinished job.
package a7;

public interface l0_2 {
}
