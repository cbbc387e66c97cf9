// Stand-in for Minecraft 1.21.1's class_2378 (Registry): ids to values, in registration order.
package net.minecraft;

import java.util.Iterator;
import java.util.Set;

public interface class_2378<T> extends Iterable<T> {
    @Override
    Iterator<T> iterator();

    /** getId: the id of a registered value, null when it is not registered. */
    class_2960 method_10221(T value);

    /** get: the value registered under an id, null when none is. */
    T method_10223(class_2960 id);

    /** getEntry(value): the entry holding a registered value. */
    default class_6880<T> method_47983(T value) { return class_6880.method_40223(value); }

    /** getIds. */
    Set<class_2960> method_10235();

    /** register: adds the value under the id; a second value under the same id is refused. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        ((class_7923.Simple<V>) registry).add(id, value);
        return value;
    }
}
