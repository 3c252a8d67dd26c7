/*
 * Loads BanPeitsche into a fresh server for each test and plays console lines against it, checking
 * the printed output and the server's name ban list. A player hit with a hook from an active rod,
 * thrown by someone allowed to use it, is banned, kicked and reported to the thrower. The ban's
 * length comes from ban-duration in config.yml, which banDuration rewrites and reloads. Each test
 * removes the plugins folder and banned-players.json first, so no ban or config carries over.
 */
package org.Cyrira.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Console;

// BanPeitsche loaded by the stand-in server from its classes folder and played from the console
class BanPeitscheTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Console console;

	@BeforeEach
	void startServer() throws Exception {
		FileUtils.deleteDirectory(new File("plugins"));
		// Bans live in banned-players.json beside the plugins folder, so they must be cleared as
		// well.
		new File("banned-players.json").delete();
		console = new Console(new PrintStream(out, true, "UTF-8"));
		console.getServer().loadPlugin(new File(BanPeitsche.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
	}

	@AfterEach
	void stopServer() {
		console.getServer().stop();
	}

	private String run(String... lines) {
		// Clearing the buffer first makes each result hold only this call's output.
		out.reset();
		for (String line : lines) {
			console.run(line);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void assertShows(String output, String... parts) {
		for (String part : parts) {
			assertTrue(output.contains(part), "missing '" + part + "' in:\n" + output);
		}
	}

	// Sets ban-duration in config.yml and reloads the config as /bp reload does
	private void banDuration(String duration) throws IOException {
		File file = new File("plugins/BanPeitsche/config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		config.set("ban-duration", duration);
		config.save(file);
		// prepareFiles reads config.yml again, so getBanDate uses the new duration.
		BanPeitsche.getInstance().prepareFiles();
	}

	private String banMessage(String name) {
		// null means not banned, or that the ban has run out.
		return Bukkit.getBanList(BanList.Type.NAME).getLoginMessage(name);
	}

	@Test
	void startCopiesTheDefaultConfigAndBpAnswers() throws IOException {
		assertEquals(IOUtils.toString(BanPeitsche.class.getResourceAsStream("/config.yml"), "UTF-8"),
				FileUtils.readFileToString(new File("plugins/BanPeitsche/config.yml"), "UTF-8"));
		// /bp with no argument answers with its usage line under the default prefix.
		assertShows(run("join Admin op", "Admin /bp"), "@Admin: [Ban Peitsche] /bp <peitsche|get|on|off>");
	}

	@Test
	void bpNeedsBanrodUseAndAPlayer() {
		// Alice lacks the rod permission, so she gets nothing.
		assertShows(run("join Alice", "Alice /bp get", "show Alice"), "@Alice: You don't have permission to do that", "Alice inventory: empty");
		// A console line without a player name is refused, since the rod must be handed to a
		// player.
		assertShows(run("/bp get"), "[BanPeitsche] This is not a console command");
	}

	@Test
	void getAndPeitscheGiveTheRod() {
		// get and peitsche both hand out the same named rod with LURE 10, so two calls give two
		// rods.
		assertShows(run("join Admin op", "Admin /bp get", "Admin /bp peitsche", "show Admin"),
				"Admin inventory: [FISHING_ROD x1 \"Ban Peitsche\" LURE 10, FISHING_ROD x1 \"Ban Peitsche\" LURE 10]");
	}

	@Test
	void aHookBansKicksAndTellsTheThrower() {
		long before = System.currentTimeMillis();
		String hit = run("join Admin op", "join Bob", "hit Bob Admin hook");
		// The expected end date is one day after the hit, formatted as the kick message shows it.
		String date = new SimpleDateFormat("dd.MM.yyyy").format(new Date(before + 86400000L));
		assertShows(hit, "Bob was kicked: Du wurdest von Admin mit der Ban Peitsche gebannt! Dein Bann endet am " + date + " um ",
				"@Admin: [Ban Peitsche] Bob wurde bis " + date + " um ");
		// The stored ban reason keeps its colour codes.
		assertShows(banMessage("Bob"), "Reason: §cDu wurdest von §6Admin");
		// After the kick the name stays banned, so the rejoin is refused.
		assertShows(run("join Bob"), "Bob was refused: You are banned from this server!");
	}

	@Test
	void noHookNoActiveRodNoBanrodUseOrAnImmuneVictimBanNobody() {
		run("join Admin op", "join Bob", "join Carol", "join Dave op");
		// A plain hit, an arrow, a hook from Carol without permission and a hook on the op Dave
		// all leave everyone unbanned.
		assertShows(run("hit Bob Admin", "hit Bob Admin arrow", "hit Admin Carol hook", "hit Dave Admin hook"), "Bob took 1.0 damage from Admin", "Admin took 1.0 damage from Carol");
		// After /bp off, even Admin's hook only deals damage.
		assertShows(run("Admin /bp off", "hit Bob Admin hook"), "@Admin: [Ban Peitsche] ✘", "Bob took 1.0 damage from Admin");
		for (String name : new String[] { "Bob", "Admin", "Dave" }) {
			assertEquals(null, banMessage(name), name);
		}
		// /bp on makes the same hook ban again.
		assertShows(run("Admin /bp on", "hit Bob Admin hook"), "@Admin: [Ban Peitsche] ✔", "Bob was kicked");
	}

	@Test
	void banDurationIsReadAsDaysHoursMinutesWithFiveMinutesForAnUnreadableValue() throws IOException {
		// The value reads as days.hours.minutes: 2.03.04 gives (2×24+3)×60+4 = 3064 minutes.
		banDuration("2.03.04");
		assertEquals(System.currentTimeMillis() + ((2 * 24 + 3) * 60 + 4) * 60000L, BanPeitsche.getInstance().getBanDate().getTime(), 1000);
		banDuration("0.00.02");
		assertEquals(System.currentTimeMillis() + 2 * 60000L, BanPeitsche.getInstance().getBanDate().getTime(), 1000);
		// A value without three parts ("1.00") or with a part that is not a number ("1.x.00")
		// falls back to 5 minutes.
		for (String unreadable : new String[] { "1.00", "1.x.00" }) {
			banDuration(unreadable);
			// The buffer is cleared after the reload, so the SEVERE line must come from getBanDate
			// reading the value.
			out.reset();
			assertEquals(System.currentTimeMillis() + 5 * 60000L, BanPeitsche.getInstance().getBanDate().getTime(), 1000);
			assertShows(new String(out.toByteArray(), StandardCharsets.UTF_8), "SEVERE: Ban Peitsche Einstellung 'ban-duration' kann nicht eingelesen werden!");
		}
	}

	@Test
	void reloadReadsTheConfigAgain() throws IOException {
		File file = new File("plugins/BanPeitsche/config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		// The new prefix must replace "Ban Peitsche" in every answer after the reload.
		config.set("prefix-message", "&7[Peitsche]");
		config.save(file);
		String reload = run("join Admin op", "Admin /bp reload");
		assertShows(reload, "@Admin: [Peitsche] ⟳");
		assertFalse(reload.contains("Ban Peitsche"));
	}
}
