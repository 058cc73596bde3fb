// Compile-only stand-in for Glide engine.Resource (getSize) as the dead SizedResourceCache copy names it.
package app.engine;

public interface SizedValue {
    int getSize();
}
