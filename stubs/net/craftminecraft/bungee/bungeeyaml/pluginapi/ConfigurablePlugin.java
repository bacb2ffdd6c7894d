// Stand-in for BungeeYAML's ConfigurablePlugin, which no registry serves; a real proxy has the real one.
package net.craftminecraft.bungee.bungeeyaml.pluginapi;

import net.md_5.bungee.api.plugin.Plugin;

public class ConfigurablePlugin extends Plugin {
}
