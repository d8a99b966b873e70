// Stand-in for Minecraft's ResourceLocation: a namespaced id such as minecraft:stone.
package net.minecraft.resources;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation id = tryBuild(namespace, path);
        // This method and parse throw a plain RuntimeException, where the game throws
        // ResourceLocationException.
        if (id == null) throw new RuntimeException("Invalid resource location: " + namespace + ":" + path);
        return id;
    }

    public static ResourceLocation withDefaultNamespace(String path) { return fromNamespaceAndPath("minecraft", path); }

    public static ResourceLocation parse(String id) {
        ResourceLocation location = tryParse(id);
        if (location == null) throw new RuntimeException("Invalid resource location: " + id);
        return location;
    }

    /** Without a colon, or with nothing before it, the namespace is minecraft. */
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        return colon < 1 ? tryBuild("minecraft", id.substring(colon + 1)) : tryBuild(id.substring(0, colon), id.substring(colon + 1));
    }

    private static ResourceLocation tryBuild(String namespace, String path) {
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]*") ? new ResourceLocation(namespace, path) : null;
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public String toLanguageKey(String type) { return type + "." + namespace + "." + path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return toString().hashCode(); }
}
