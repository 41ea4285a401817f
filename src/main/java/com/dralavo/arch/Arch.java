package com.dralavo.arch;

/**
 * Short form of {@link ComponentRegistry#getComponent(Class)}.
 */
public final class Arch {

    private Arch() {
    }

    public static <T> T get(Class<T> clz) {
        return ComponentRegistry.getComponent(clz);
    }
}
