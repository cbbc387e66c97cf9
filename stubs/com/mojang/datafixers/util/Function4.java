// Stand-in for DataFixerUpper's Function4: only the members this mod calls.
package com.mojang.datafixers.util;

public interface Function4<T1, T2, T3, T4, R> {
    R apply(T1 p0, T2 p1, T3 p2, T4 p3);
}
