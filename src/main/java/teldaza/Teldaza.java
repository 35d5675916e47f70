/*
 * Entry point that loads the shared config and then registers items, networking, commands, chat
 * events and game events, in that order.
 */
package teldaza;

import teldaza.command.TeldazaCommands;
import teldaza.config.TeldazaConfig;
import teldaza.event.TeldazaChatEvents;
import teldaza.event.TeldazaGameEvents;
import teldaza.item.TeldazaItems;
import teldaza.network.TeldazaNetworking;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Teldaza implements ModInitializer {
    public static final String MOD_ID = "teldaza";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Joins MOD_ID and the given path into one namespaced identifier, so every mod resource lives
     * under the same namespace.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // Config is loaded before any register call below.
        var config = TeldazaConfig.get();
        config.load();

        TeldazaItems.register();
        TeldazaNetworking.register();
        TeldazaCommands.register();
        TeldazaChatEvents.register();
        TeldazaGameEvents.register();

        LOGGER.info("Teldaza initialized");
    }
}
