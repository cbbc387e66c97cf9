// Stand-in for authlib's PropertyMap: properties by name, several per name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class PropertyMap extends HashMap<String, Collection<Property>> {
    public PropertyMap() { }

    public boolean put(String name, Property property) {
        return computeIfAbsent(name, k -> new ArrayList<>()).add(property);
    }
}
