/* Stand-in for the Spigot API's Command, which no registry serves. */
package org.bukkit.command;

/** A command declared in plugin.yml. */
public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
