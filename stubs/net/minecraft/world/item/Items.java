// Stand-in: Minecraft's items; a stack is just its item.
package net.minecraft.world.item;

public enum Items {
    AIR, LEAD;

    public boolean is(Items item) {
        return this == item;
    }
}
