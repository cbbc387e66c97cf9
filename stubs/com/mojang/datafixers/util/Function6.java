// Stand-in for DataFixerUpper's Function6: only the members this mod calls.
package com.mojang.datafixers.util;

public interface Function6<T1, T2, T3, T4, T5, T6, R> {
    R apply(T1 p0, T2 p1, T3 p2, T4 p3, T5 p4, T6 p5);
}
