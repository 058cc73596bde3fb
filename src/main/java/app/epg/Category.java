package app.epg;

/** A live category of the player's category picker. */
public final class Category {
    public final String id;
    public final String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Category(id=" + id + ", name=" + name + ')';
    }
}
