// Stand-in for kotlin.jvm.functions.Function0 under a renamed name; the same interface as o3.a_2 (SwitchRunnable.kt
// runs a scheduled Action as an o3.a_2).
package functions;

public interface Action extends o3.a_2 {
}
