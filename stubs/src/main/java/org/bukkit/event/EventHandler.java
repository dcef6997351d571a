// Stand-in for the Bukkit API: marks a listener's method that receives the event of its parameter's type.
package org.bukkit.event;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface EventHandler {
}
