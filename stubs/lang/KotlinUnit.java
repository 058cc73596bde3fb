// Stand-in for kotlin.Unit (a final Kotlin object) under a renamed name.
package lang;

public final class KotlinUnit {
    public static final KotlinUnit INSTANCE = new KotlinUnit();

    private KotlinUnit() {}

    @Override
    public String toString() { return "kotlin.Unit"; }
}
