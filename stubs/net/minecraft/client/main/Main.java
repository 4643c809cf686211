package net.minecraft.client.main;

import java.lang.reflect.InvocationTargetException;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Stand-in for the game's launcher with the Mixin host that the mod loaders provide: boots the real
 * Mixin library, then starts the stand-in game through a class loader that lets Mixin transform
 * every class of the game and its mods. Arguments: LOADER (fabric or neoforge), SCENE, [MODE].
 */
public final class Main {
    static final ClassLoader GAME_LOADER = new GameClassLoader(Main.class.getClassLoader());
    static IMixinTransformer transformer;

    public static void main(String[] args) throws Throwable {
        System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        transformer = ((HostMixinService) MixinService.getService()).createTransformer();
        try {
            Class.forName("net.minecraft.client.Minecraft", true, GAME_LOADER)
                .getMethod("main", String[].class)
                .invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Called by the mod loaders for each mixin config that a mod names.
     */
    public static void addMixinConfiguration(String config) {
        Mixins.addConfiguration(config);
        HostMixinService.enterDefaultPhase();
    }
}
