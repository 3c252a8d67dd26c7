/*
 * Checks how a fresh MrVaro is set up and reset through the console: the files it writes on load,
 * the help, registering and deleting teams, spawn points, logins before the start, reloading
 * config.yml, and the two resets. Each test starts from an empty plugins folder, so the file
 * checks see what loading the plugin alone creates. Team and player state is read back through
 * plugin.getRegistration, and spawns.yml is read directly.
 */
package org.Cyrira.Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

// Start, help, teams, spawn points, logins before the start, reload, resets
class SetupTest extends ServerTest {

	@Test
	void startCreatesTheFilesAndMvAnswers() throws IOException {
		for (String name : new String[] { "players.yml", "chests.yml", "varolog.txt" }) {
			assertTrue(new File("plugins/MrVaro", name).exists(), name);
		}
		// config.yml on disk must match the bundled /config.yml exactly.
		assertEquals(IOUtils.toString(MrVaro.class.getResourceAsStream("/config.yml"), "UTF-8"), file("config.yml"));
		// spawns.yml holds only the started flag until a spawn point is set.
		assertEquals("started: false\n", file("spawns.yml"));
		assertShows(run("join Admin op", "Admin /mv"), "@Admin: -------------------**Hilfe**");
	}

	@Test
	void helpShowsTheAdminPartOnlyToAdmins() {
		twoTeams();
		// Admins get the admin help with the /mv rt syntax; players get the plain help.
		assertShows(run("Admin /mv"), "@Admin: -----------------**Admin-Hilfe**", "@Admin:     > /mv rt [TeamName]");
		String player = run("join Alice", "Alice /mv", "Alice /mv start");
		// A player's /mv start is refused by permission, so no countdown begins.
		assertShows(player, "@Alice: -------------------**Hilfe**", "@Alice:     > /mv teams", "@Alice: You don't have permission to do that!");
		assertHides(player, "Admin-Hilfe", "Das Varo beginnt");
	}

	@Test
	void registerTeamRefusesUnknownAccountsMembersTakenNamesWrongCountsAndARunningGame() throws IOException {
		run("join Admin op");
		assertShows(run("Admin /mv rt Red alice bob"), "@Admin: [MrVaro] Team registered.");
		// Member names are stored with the account's spelling ("Alice"), while getAllNames keeps
		// the typed lowercase ("alice").
		assertEquals(Arrays.asList("Alice", "Bob"), plugin.getRegistration().getTeammemberNames("Red"));

		// A failed registration adds nothing: the unknown name stays unknown to UUIDFetcher and
		// getAllNames keeps only alice and bob.
		assertShows(run("Admin /mv rt Blue carol nobody"), "nobody is not an existing Minecraft account! Team not registered.");
		assertNull(UUIDFetcher.getName("nobody"));
		assertShows(run("Admin /mv rt Blue carol bob"), "bob is already registered in another team! Team not registered.");
		// Team names are compared without regard to case, so "red" clashes with "Red".
		assertShows(run("Admin /mv rt red carol dave"), "Team red is already registered!");
		// With the default team size of two, one name gets the usage line with two name slots.
		assertShows(run("Admin /mv rt Blue carol"), "/mv rt [TeamName] [PlayerName] [PlayerName] ");
		assertEquals(Arrays.asList("alice", "bob"), plugin.getRegistration().getAllNames());

		// Once the game runs, no new team can be registered.
		assertShows(run("Admin /mv start", "tick 601", "Admin /mv rt Blue carol dave"), "The game is already running");
		assertEquals(Arrays.asList("red"), plugin.getRegistration().getAllTeams());
	}

	@Test
	void deleteTeamRemovesItsMembers() {
		twoTeams();
		// Carol leaves a chest behind before her team is deleted.
		run("join Carol", "place Carol CHEST 1 64 1", "quit Carol");
		// dt also finds the team without regard to case, and the deleted team's members leave the
		// registration.
		assertShows(run("Admin /mv dt blue"), "@Admin: Team deleted");
		assertEquals(Arrays.asList("alice", "bob"), plugin.getRegistration().getAllNames());
		assertShows(run("Admin /mv dt Blue"), "Team doesn't exist");
		// the deleted team's chest is open to everyone
		String open = run("join Alice", "open Alice 1 64 1");
		assertShows(open, "Alice opened CHEST at 1 64 1");
		assertHides(open, "Could not pass event");
	}

	@Test
	void spawnPointsGoInOrderFromOne() {
		run("join Admin op");
		// IDs start at 1 and must come in order: 2 is refused before 1 exists, and 4 is refused
		// after 2.
		assertShows(run("Admin /mv sp 2"), "You have to use the spawnpoint IDs in order!");
		assertShows(run("Admin /mv sp 0"), "The ID has to be at least 1");
		assertShows(run("Admin /mv sp 1"), "Created spawnpoint with ID 1");
		// Setting an existing ID again overwrites it with the current position.
		assertShows(run("move Admin 7.8 65 -3.2", "Admin /mv sp 1"), "Successfully overwrote spawnpoint with ID 1");
		assertShows(run("Admin /mv sp 2"), "Created spawnpoint with ID 2");
		assertShows(run("Admin /mv sp 4"), "You have to use the spawnpoint IDs in order!");

		YamlConfiguration spawns = YamlConfiguration.loadConfiguration(new File("plugins/MrVaro/spawns.yml"));
		// Coordinates are stored as block numbers rounded down: 7.8 becomes 7 and −3.2 becomes −4.
		assertEquals(Arrays.asList(7, 65, -4), Arrays.asList(spawns.getInt("1.x"), spawns.getInt("1.y"), spawns.getInt("1.z")));
	}

	@Test
	void loginBeforeTheStart() {
		String admin = run("join Admin op");
		// An op joining without a team is accepted as a teamless admin.
		assertShows(admin, "@Admin: [MrVaro] Du hast dich als Admin ohne Team angemeldet.");
		run("Admin /mv rt Red Alice Bob", "move Admin 10 64 10", "Admin /mv sp 1");

		assertShows(run("join Grace"), "Grace was refused: Du bist kein Teilnehmer dieses Varos!");
		String alice = run("join Alice", "show Alice");
		// Before the start a member is put on the centre of spawn 1 (10.5, 10.5) in adventure mode
		// with the full 15:00 on the sidebar.
		assertShows(alice, "[Red] Alice ist dem Spiel beigetreten.", "Alice: world 10.5 64.0 10.5, ADVENTURE", "Alice sidebar: 15:00 | MrVaro | by PluginDev");
		// Each joining player needs a spawn point of their own, so Bob is refused with only one
		// set.
		assertShows(run("join Bob"), "Bob was refused: Es sind nicht genügend Spawnpunkte vorhanden!");
	}

	@Test
	void reloadReadsTheConfigAgainAndBuildShowsTheNumber() throws IOException {
		run("join Admin op");
		YamlConfiguration config = plugin.getConfig();
		config.set("team-size", 3);
		config.save(new File("plugins/MrVaro/config.yml"));
		assertShows(run("Admin /mv reload"), "Config file reloaded");
		// After reload team-size 3 asks for three names.
		assertShows(run("Admin /mv rt Red Alice Bob"), "/mv rt [TeamName] [PlayerName] [PlayerName] [PlayerName]");
		assertShows(run("Admin /mv build"), "@Admin: Current Build: 20");
	}

	@Test
	void resetIsConfirmedWithinFifteenSecondsThenKeepsTeamsAndStops() throws IOException {
		twoTeams();
		run("join Alice", "join Bob", "join Dave", "Admin /mv strike Bob zu spät", "Admin /mv kill Carol", "place Admin CHEST 1 64 1", "Admin /mv start", "tick 601");
		// The first reset only asks for confirmation.
		assertShows(run("Admin /mv reset"), "Confirm the reset by typing /mv reset again");
		// 300 ticks are 15 seconds, enough for the confirmation to lapse, so the second call asks
		// again.
		assertShows(run("tick 300", "Admin /mv reset"), "Confirm the reset by typing /mv reset again");
		// A third call inside the window runs the reset, kicks the admin and stops the server.
		assertShows(run("Admin /mv reset"), "Reset initialized", "Admin was kicked: Das Projekt wurde von einem Admin beendet.", "Stopping server");

		for (String name : new String[] { "Alice", "Bob", "Carol", "Dave" }) {
			// Every player gets logout, strikes, nocontact and death cleared, including Carol, who
			// was killed.
			assertEquals(-1, stored(name).getLastlogout(), name);
			assertEquals(0, stored(name).getStrikes(), name);
			assertEquals(0, stored(name).getNocontact(), name);
			assertFalse(stored(name).isDead(), name);
		}
		// Teams survive the reset.
		assertEquals("Red", stored("Alice").getTeam());
		// spawns.yml again begins with "started: false\n", which is 15 characters; spawn points
		// may follow.
		assertEquals("started: false\n", file("spawns.yml").substring(0, 15));
	}

	@Test
	void hardResetDeletesTheGameFilesAndStops() {
		twoTeams();
		// The first hardreset in this line only asks for confirmation; the next one carries it
		// out.
		run("join Alice", "Admin /mv start", "tick 601", "Admin /mv hardreset");
		assertShows(run("Admin /mv hardreset"), "Hard reset initialized", "Stopping server");
		for (String name : new String[] { "config.yml", "players.yml", "chests.yml", "spawns.yml" }) {
			assertFalse(new File("plugins/MrVaro", name).exists(), name);
		}
		// The hard reset removes the four game files but keeps varolog.txt.
		assertTrue(new File("plugins/MrVaro/varolog.txt").exists());
	}
}
