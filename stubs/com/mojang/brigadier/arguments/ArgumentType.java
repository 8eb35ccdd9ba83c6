// Stand-in: Brigadier's argument type.
package com.mojang.brigadier.arguments;

public interface ArgumentType {
    boolean greedy();
}
