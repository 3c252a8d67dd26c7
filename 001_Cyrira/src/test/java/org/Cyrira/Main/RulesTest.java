/*
 * Checks the rules that run alongside a round by driving the console and reading the output, the
 * log and the stored players: chat format and logging, strike and team listings, strike limits for
 * a player or a whole team, team chests, banned items, idle players and what is held back before
 * the start. configure changes config.yml between steps and reloads it, so one test can compare a
 * rule switched on and off. Most tests start from twoTeams (Red: Alice, Bob; Blue: Carol, Dave) or
 * from started, which has all four online and the countdown run out.
 */
package org.Cyrira.Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

// Chat, lists, strikes, team chests, banned items, idle players, before the start
class RulesTest extends ServerTest {

	@Test
	void chatCarriesTheTeamAndIsLogged() throws IOException {
		twoTeams();
		String chat = run("join Alice", "chat Alice hallo zusammen", "chat Admin hi");
		// Chat is rewritten to ">name[team]: text" and sent to every player; the admin has no
		// team, so the brackets stay empty.
		assertShows(chat, "@Admin: >Alice[Red]: hallo zusammen", "@Alice: >Alice[Red]: hallo zusammen", "@Alice: >Admin[]: hi");
		assertHides(chat, "<Alice>");
		// With chat-log on, each chat line also goes to varolog.txt, and switching it off keeps
		// later chat out of the file.
		assertShows(file("varolog.txt"), "CHAT: Alice: hallo zusammen");
		configure("chat-log", false);
		run("chat Alice leise");
		assertHides(file("varolog.txt"), "leise");
	}

	@Test
	void strikesKillsAndTeamsAreListed() throws IOException {
		twoTeams();
		run("Admin /mv strike bob zu spät");
		// Names are looked up without regard to case: "bob" finds Bob, and strike reasons are
		// numbered from 1.
		assertShows(run("Admin /mv strikes bob"), "[Red] Bob hat 1 Strike", "Strike 1: zu spät");
		assertShows(run("Admin /mv strikes Zed"), "Zed ist kein registrierter Spieler");
		assertShows(run("Admin /mv kills Alice"), "[Red] Alice hat 0 Kills");
		assertShows(run("Admin /mv teams"), "Seite 1 von 1", "@Admin:     Red: Alice, Bob", "@Admin:     Blue: Carol, Dave");

		// team-size 1 allows the one-member teams that push the list to six teams.
		configure("team-size", 1);
		run("Admin /mv rt Green Eve", "Admin /mv rt Pink Frank", "Admin /mv rt Gray Grace", "Admin /mv rt Gold Heidi");
		String second = run("Admin /mv teams 2");
		// Worked paging: of six teams, Gray (the fifth) is not on page 2 but Gold (the sixth) is,
		// so page 1 holds exactly five.
		assertShows(second, "Seite 2 von 2", "@Admin:     Gold: Heidi");
		assertHides(second, "Gray");
		// A page past the last, or a page that is not a number, is answered instead of listed.
		assertShows(run("Admin /mv teams 3"), "Diese Seite existiert nicht");
		assertShows(run("Admin /mv teams x"), "/mv teams <Seite>");
	}

	@Test
	void strikeLimitEndsThePlayer() throws IOException {
		// With team-strikes off, the limit of 2 counts one player's strikes only.
		configure("team-strikes", false, "strikes", 2);
		started();
		assertHides(run("Admin /mv strike Alice eins"), "was kicked");
		String limit = run("Admin /mv strike Alice zwei");
		assertShows(limit, "Alice was kicked: Du hast die maximale Anzahl von 2 Strikes erreicht", "Striked player Alice");
		// Only the struck player is kicked; Bob, in the same team, stays.
		assertHides(limit, "Bob was kicked");
		assertShows(file("varolog.txt"), "Server: Player Alice has been banned for too many strikes");
		assertShows(run("join Alice"), "Alice was refused: Du wurdest wegen zu vieler Strikes ausgeschlossen");
		// Carol is offline when struck, and the limit still shuts her out at her next login.
		run("quit Carol", "Admin /mv strike Carol eins", "Admin /mv strike Carol zwei");
		assertShows(run("join Carol"), "Carol was refused: Du wurdest wegen zu vieler Strikes ausgeschlossen");
	}

	@Test
	void teamStrikesEndTheWholeTeam() throws IOException {
		// Team strikes stay on here, so Alice's one and Bob's one add up to the team limit of 2.
		configure("strikes", 2);
		twoTeams();
		// Green is registered so that once Red is out two teams remain and the game goes on.
		run("Admin /mv rt Green Eve Frank", "join Alice", "join Bob", "Admin /mv start", "tick 601", "Admin /mv strike Alice eins");
		String limit = run("Admin /mv strike Bob zwei");
		assertShows(limit, "Bob was kicked: Dein Team hat die maximale Anzahl von 2 Strikes erreicht", "Alice was kicked: Dein Team hat die maximale Anzahl");
		assertShows(file("varolog.txt"), "Server: Team Red has been banned for too many strikes");
		assertShows(run("join Alice"), "Alice was refused: Dein Team wurde wegen zu vielen Strikes ausgeschlossen.");
		// Two strikes end Green too, which leaves Blue the last team.
		assertShows(run("Admin /mv strike Eve eins", "Admin /mv strike Frank zwei"), "@all: OOIIOO TEAM Blue HAT GEWONNEN!! OOIIOO");
	}

	@Test
	void strikesAndUnstrikesDuringASessionOutlastIt() throws IOException {
		configure("session-time", 5);
		started();
		// The strikes and unstrikes happen during the 5-second session, and Dave is struck while
		// offline.
		run("quit Dave", "Admin /mv strike Bob Beleidigung", "Admin /mv strike Bob Spawncamping", "Admin /mv strike Carol eins", "Admin /mv unstrike Carol 1");
		assertShows(run("Admin /mv strike Dave weg"), "Striked player Dave");
		// 100 ticks end the 5-second session and the kick must leave the strike changes stored.
		assertShows(run("tick 100"), "Bob was kicked: Deine Zeit ist vorbei!", "Carol was kicked: Deine Zeit ist vorbei!");
		// Stored reasons end with a space: "Beleidigung " and "Spawncamping ".
		assertEquals(Arrays.asList("Beleidigung ", "Spawncamping "), stored("Bob").getStrikereasons());
		assertEquals(0, stored("Carol").getStrikes());
		assertEquals(1, stored("Dave").getStrikes());
	}

	@Test
	void unstrikeRemovesTheStrikeWithThatId() {
		twoTeams();
		run("Admin /mv strike Bob eins", "Admin /mv strike Bob zwei");
		// Strike IDs run from 1 to the count, so with two strikes ID 3 is refused.
		assertShows(run("Admin /mv unstrike Bob 3"), "Strike ID 3 doesn't exist!");
		assertShows(run("Admin /mv unstrike Bob 1"), "Removed Strike with ID 1");
		// Removing ID 1 leaves the second reason and brings the count from 2 to 1.
		assertEquals(Arrays.asList("zwei "), stored("Bob").getStrikereasons());
		assertEquals(1, stored("Bob").getStrikes());
	}

	@Test
	void teamChestsBelongToThePlacersTeamWhileItLives() {
		started();
		// A chest placed after the start becomes the placer's team chest, and the teammate Bob may
		// open it.
		assertShows(run("place Alice CHEST 1 64 1"), "@Alice: [MrVaro] Teamkiste erstellt", "Alice placed CHEST at 1 64 1");
		assertShows(run("open Bob 1 64 1"), "Bob opened CHEST at 1 64 1");
		// An enemy may not open or break it, place a hopper under it (1 63 1) or place a chest
		// next to it (2 64 1).
		String carol = run("open Carol 1 64 1", "break Carol 1 64 1", "place Carol HOPPER 1 63 1", "place Carol CHEST 2 64 1");
		assertShows(carol, "@Carol: [MrVaro] Diese Kiste gehört Team red!");
		assertHides(carol, "opened", "broke", "placed");
		// A hopper away from the chest is allowed, and an explosion at the chest destroys only the
		// stone beside it.
		assertShows(run("place Carol HOPPER 5 63 5", "place Bob STONE 2 64 1", "explode 1 64 1"), "Carol placed HOPPER", "destroyed [STONE at 2 64 1]");

		// Once both Red members are dead the chest is open to anyone.
		run("Admin /mv kill Alice", "Admin /mv kill Bob");
		assertShows(run("open Carol 1 64 1", "break Carol 1 64 1"), "Carol opened CHEST at 1 64 1", "Carol broke CHEST at 1 64 1");
	}

	@Test
	void bannedItemsAndPotionsAreStopped() throws IOException {
		twoTeams();
		String items = run("join Alice", "craft Alice GOLDEN_APPLE:1", "click Alice POTION:8201", "pickup Alice EYE_OF_ENDER", "pickup Alice POTION:16393");
		// All four uses are blocked, counted by splitting on the message: 5 pieces mean 4
		// messages.
		assertEquals(4, items.split("Dieses Item ist gebannt!", -1).length - 1, items);
		assertShows(items, "EYE_OF_ENDER was removed from the world", "POTION was removed from the world");
		assertHides(items, "crafted", "clicked", "picked up");
		// Only the material and data value given in the list is banned: GOLDEN_APPLE with no
		// value, POTION:8193 and EYE_OF_ENDER:1 pass.
		assertShows(run("craft Alice GOLDEN_APPLE", "click Alice POTION:8193", "pickup Alice POTION:8193", "pickup Alice EYE_OF_ENDER:1", "pickup Alice DIRT 5"),
				"Alice crafted GOLDEN_APPLE x1", "Alice clicked POTION:8193 x1", "Alice picked up POTION:8193 x1", "Alice picked up EYE_OF_ENDER:1 x1", "Alice picked up DIRT x5");
		// After reload the list holds only EYE_OF_ENDER%0, so GOLDEN_APPLE:1 is allowed again.
		configure("banned-items", Arrays.asList("EYE_OF_ENDER%0"));
		assertShows(run("Admin /mv reload", "craft Alice GOLDEN_APPLE:1"), "Alice crafted GOLDEN_APPLE:1 x1");
	}

	@Test
	void idlePlayersAreShownFromThirtySessionsAndStruckAtEachTenth() throws IOException {
		twoTeams();
		// Idle counts of 30, 31 and 40 show that the announcement starts at 30 and that only a
		// multiple of ten gives a strike.
		setPlayerValue("Alice", "idle", 30);
		setPlayerValue("Bob", "idle", 31);
		setPlayerValue("Carol", "idle", 40);
		run("Admin /mv start", "tick 601");
		configure("idle-strikes", false);
		// With idle-strikes off, even Carol at 40 sessions is not announced.
		assertHides(run("join Carol", "tick 60"), "Feindkontakt");
		configure("idle-strikes", true);

		String idle = run("join Alice", "join Bob", "tick 60");
		// Three seconds after login, the idle players are announced to the others with their
		// coordinates at spawn 1 and spawn 2.
		assertShows(idle, "@Carol: [MrVaro] [Red] Alice hatte seit 30(!) Sessions keinen Feindkontakt mehr.", "@Carol: [MrVaro] Seine Koordinaten sind: 0 64 0",
				"@Admin: [MrVaro] [Red] Bob hatte seit 31(!) Sessions keinen Feindkontakt mehr.", "Seine Koordinaten sind: 100 64 0");
		// Alice at 30 gets the automatic strike, Bob at 31 none, and Carol, who joined while
		// idle-strikes was off, none.
		assertEquals(Arrays.asList("Automatischer Strike: 30 Sessions ohne Feindkontakt"), stored("Alice").getStrikereasons());
		assertEquals(0, stored("Bob").getStrikes());
		assertEquals(0, stored("Carol").getStrikes());
	}

	@Test
	void beforeTheStartHungerStaysAndExplosionsAreCancelled() {
		twoTeams();
		run("join Alice", "place Admin STONE 5 64 5");
		// Before the start hunger stays at 20 and an explosion destroys nothing, while after it
		// both take effect.
		assertShows(run("hunger Alice", "explode 5 64 5"), "Alice food 20", "destroyed nothing");
		run("Admin /mv start", "tick 601");
		assertShows(run("hunger Alice", "explode 5 64 5"), "Alice food 19", "destroyed [STONE at 5 64 5]");
	}
}
