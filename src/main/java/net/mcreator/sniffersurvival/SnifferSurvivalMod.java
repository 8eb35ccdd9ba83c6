/*
 * Registers this empty class with the mod loader as the mod with id sniffer_survival.
 */
package net.mcreator.sniffersurvival;

import net.neoforged.fml.common.Mod;

@Mod("sniffer_survival")
public class SnifferSurvivalMod {
}
