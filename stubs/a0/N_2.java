// Stand-in for the shrunk name of kotlin.NoWhenBranchMatchedException.
package a0;

public class N_2 extends kotlin.NoWhenBranchMatchedException {
}
