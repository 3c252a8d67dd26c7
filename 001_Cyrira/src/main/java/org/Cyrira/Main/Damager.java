package org.Cyrira.Main;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Records which player dealt damage and whether that damage may still be credited with a kill.
 */
public class Damager {
    MrVaro plugin;

    private UUID damager;
    private boolean claimkill;

    /**
     * The claim window opens here and closes once timer() has run its 300 ticks.
     */
    public Damager(Player damager, MrVaro plugin){
        claimkill = true;
        this.damager = damager.getUniqueId();
        this.plugin=plugin;
    }

    // The kill can only be claimed for 300 ticks after the damage
    public void timer(){
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                // Sync tasks run on the main server thread, so this change happens on the same
                // thread as the game events.
                claimkill = false;
            }
        }, 300L);
    }

    public UUID getDamager() {
        return damager;
    }

    public boolean isClaimkill() {
        return claimkill;
    }


}
