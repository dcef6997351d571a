// Stand-in for the Bukkit API: a place in a world, here only passed on to playSound.
package org.bukkit;

public class Location {
}
