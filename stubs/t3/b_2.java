// Compile-only stand-in for the shrunk kotlin.reflect.KClass; dead code only (MediaHelper.boxedClassOf).
package t3;

public interface b_2 {
}
