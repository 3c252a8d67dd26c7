/*
 * Plays whole Varo rounds as console lines and checks what they print, the files in plugins/MrVaro
 * and the stored players. Each test builds its state with join, quit, move, hit, die and tick
 * lines on top of twoTeams or started. Time passes only through tick lines, at twenty ticks to the
 * second, so "tick 601" is the point where a 30-second countdown started in the same run has
 * fired. In hit lines the victim comes first and the attacker second.
 */
package org.Cyrira.Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

// Countdown, sessions, logins after the start, fights, kill and revive, server stop
class GameTest extends ServerTest {

	@Test
	void countdownStartsTheGameAndAbortStopsIt() throws IOException {
		twoTeams();
		run("join Alice");
		// 21 ticks take the countdown from 30 to 29 seconds, so it counts down in whole seconds.
		assertShows(run("Admin /mv start", "tick 21"), "@all: [MrVaro] Das Varo beginnt in 30 Sekunden", "Das Varo beginnt in 29 Sekunden");
		// 600 ticks after the abort are a full countdown, so they show that the start does not
		// fire later on its own.
		assertShows(run("Admin /mv abort", "tick 600"), "@Alice: [MrVaro] Der Countdown wurde abgebrochen.");
		assertFalse(plugin.getSettings().isStarted());

		// 600 ticks are not enough: the start fires on the 601st tick, which is 30 s × 20 ticks
		// plus one.
		assertHides(run("Admin /mv start", "tick 600"), "Das Varo beginnt!");
		// At the start Alice is put at spawn 1 on the block centre (0.5, 0.5) and switched from
		// adventure to survival.
		assertShows(run("tick 1", "show Alice"), "@all: [MrVaro] Das Varo beginnt! Ab jetzt auf Leben und Tod!", "Alice: world 0.5 64.0 0.5, SURVIVAL");
		// The started state is kept in spawns.yml, which holds started: false until then.
		assertShows(file("spawns.yml"), "started: true");
		// 21 ticks after the start, the 15:00 session shown on the sidebar is down to 14:58.
		assertShows(run("tick 21", "show Alice"), "Alice sidebar: 14:58");
	}

	@Test
	void aPlayerWhoLeavesDuringTheCountdownDoesNotStopTheStart() throws IOException {
		twoTeams();
		// Bob leaves 100 ticks into the countdown, and 100 + 542 = 642 ticks pass the 601 the
		// start needs.
		run("join Alice", "join Bob", "join Carol", "Admin /mv start", "tick 100", "quit Bob", "tick 542");
		assertShows(file("varolog.txt"), "Server: GAME STARTED");
		// The players who stayed still get their sessions: 20 more ticks take both sidebars to
		// 14:56.
		assertShows(run("tick 20", "show Alice", "show Carol"), "Alice sidebar: 14:56", "Carol sidebar: 14:56", "SURVIVAL");
	}

	@Test
	void sessionEndsAtZeroWithTheWaitMessage() throws IOException {
		// With session-time 5 the session lasts five seconds, so it ends within 81 ticks of the
		// start.
		configure("session-time", 5);
		twoTeams();
		// Alice has used up her relogs: the kick at 0 still ends the session only once
		run("join Alice", "Admin /mv start", "tick 601", "quit Alice", "join Alice", "quit Alice", "join Alice", "quit Alice", "join Alice");
		// Worked timing: 41 ticks leave 00:02 on the sidebar, and 40 more reach zero and kick with
		// the 12-hour wait.
		assertShows(run("tick 41", "show Alice"), "Alice sidebar: 00:02");
		String end = run("tick 40");
		assertShows(end, "Alice was kicked: Deine Zeit ist vorbei! Warte 12 Stunden, bis du wieder spielen darfst.");
		assertHides(end, "zu viele Relogs");
		// The kick stores lastlogout as the current time in milliseconds, so it must lie within a
		// minute of now.
		assertTrue(System.currentTimeMillis() - stored("Alice").getLastlogout() < 60000);
		// No enemy was online during the session, so the session end raises nocontact from 0 to 1.
		assertEquals(1, stored("Alice").getNocontact());
	}

	@Test
	void anEnemyNearbyExtendsTheSessionByTwentySeconds() throws IOException {
		configure("session-time", 5);
		twoTeams();
		// Carol is moved to 10 64 10 before the start, within reach of Alice at spawn 1 at 0 64 0.
		run("join Alice", "join Carol", "move Carol 10 64 10", "Admin /mv start", "tick 601");
		// 100 ticks are the whole 5-second session, yet instead of a kick both players get the
		// extension message.
		String extended = run("tick 100");
		assertShows(extended, "@Alice: [MrVaro] Deine Session Zeit wurde verlängert, da ein Gegner in deiner Nähe ist!", "@Carol: [MrVaro] Deine Session Zeit wurde verlängert");
		assertHides(extended, "was kicked");
		// Carol is moved 200 blocks away so no further extension is granted, and 370 more ticks
		// still end no session.
		assertHides(run("move Carol 200 64 200", "tick 370"), "was kicked");
		// 100 + 370 + 20 = 490 ticks cover the extended 5 + 20 = 25 seconds (500 ticks), so both
		// kicks come here.
		assertShows(run("tick 20"), "Alice was kicked: Deine Zeit ist vorbei!", "Carol was kicked: Deine Zeit ist vorbei!");
	}

	@Test
	void loginAfterTheStartBeginsASessionWithSpawnProtection() {
		twoTeams();
		run("join Carol", "Admin /mv start", "tick 601");
		// Joining after the start begins a session on login, and the sidebar counts the 15-second
		// protection as negative time.
		String login = run("join Alice", "tick 1", "show Alice");
		assertShows(login, "[Red] Alice ist dem Spiel beigetreten.", "Willkommen! Du kannst dich nach deiner Schutzzeit von 15 Sekunden bewegen",
				"Alice: world 0.5 64.0 0.5, SURVIVAL", "Alice sidebar: -00:15");
		// During protection Alice's move is undone, her stone and chest placements are cancelled,
		// and neither her hit on Carol nor Carol's hit on her deals damage.
		String protectedPlayer = run("move Alice 5 64 5", "place Alice STONE 1 64 1", "place Alice CHEST 2 64 2", "hit Carol Alice", "hit Alice Carol", "show Alice");
		assertShows(protectedPlayer, "Alice: world 0.5 64.0 0.5");
		assertHides(protectedPlayer, "placed", "Teamkiste", "took");

		// 330 ticks (16.5 s) outlast the 15-second protection, and the 15:00 session has started
		// counting at 14:59.
		assertShows(run("tick 330", "show Alice"), "Alice sidebar: 14:59");
		// After protection the same move and hit go through.
		assertShows(run("move Alice 5 64 5", "hit Carol Alice", "show Alice"), "Carol took 1.0 damage from Alice", "Alice: world 5.0 64.0 5.0");
	}

	@Test
	void loginAfterTheStartIsRefusedWhileWaitingWhenDeadOrStruckOut() throws IOException {
		twoTeams();
		// Carol, killed before the start, stays dead once the game runs.
		run("Admin /mv kill Carol", "Admin /mv start", "tick 601");
		// A last-logout of now means Bob's 12-hour wait has only just begun.
		setPlayerValue("Bob", "last-logout", System.currentTimeMillis());
		assertShows(run("join Bob"), "Bob was refused: Varo  Deine Wartezeit ist noch nicht zu Ende! Warte noch ");
		assertShows(run("join Carol"), "Carol was refused: Du bist aus dem Varo ausgeschieden, weil du gestorben bist.");

		// Five strikes shut Dave out; while team-strikes is on, the refusal names his team instead
		// of him.
		setPlayerValue("Dave", "strikes.amount", 5);
		assertShows(run("join Dave"), "Dave was refused: Dein Team wurde wegen zu vielen Strikes ausgeschlossen.");
		configure("team-strikes", false);
		assertShows(run("join Dave"), "Dave was refused: Du wurdest wegen zu vieler Strikes ausgeschlossen-");
	}

	@Test
	void waitTimeLeftIsShownAsHoursMinutesSeconds() {
		twoTeams();
		run("Admin /mv start", "tick 601");
		// Worked example: the wait is 12 h, and 12 h − 5,025,500 ms have passed, so 5,025,500 ms =
		// 1 h 23 min 45.5 s remain, shown cut down to 01h:23m:45s.
		setPlayerValue("Bob", "last-logout", System.currentTimeMillis() - 12 * 3600000L + 5025500);
		assertShows(run("join Bob"), "Warte noch 01h:23m:45s");
	}

	@Test
	void relogsAreCountedAndTheLimitEndsTheSession() {
		started();
		String relog = run("quit Alice", "join Alice");
		// Each quit and join after the start counts as one relog out of three.
		assertShows(relog, "[Red] Alice hat das Spiel verlassen.", "[Red] Alice ist dem Spiel wieder beigetreten.", "@Alice: [MrVaro] Das war Relog [1/3]");
		assertShows(run("quit Alice", "join Alice", "quit Alice", "join Alice"), "Das war Relog [3/3]");
		// The fourth quit after three relogs ends the session and stores the logout time, so the
		// rejoin that follows falls into the wait.
		assertShows(run("quit Alice"), "Alice hat das Spiel verlassen. Session beendet (zu viele Relogs)");
		assertNotEquals(-1, stored("Alice").getLastlogout());
		assertShows(run("join Alice"), "Alice was refused: Varo  Deine Wartezeit ist noch nicht zu Ende!");
	}

	@Test
	void aKillIsCreditedTheDeadAreOutAndTheLastTeamWins() {
		started();
		// Alice hit Carol just before, so the death naming her as killer is credited to her.
		assertShows(run("hit Carol Alice", "die Carol Alice"), "[Blue] Carol wurde von [Red] Alice umgebracht!");
		assertShows(run("Admin /mv kills Alice"), "[Red] Alice hat 1 Kill", "Kill 1: [Blue] Carol");
		assertTrue(stored("Carol").isDead());
		// A dead player's respawn kicks them for good.
		assertShows(run("respawn Carol"), "Carol was kicked: Danke für's Mitspielen!");
		assertShows(run("join Carol"), "Carol was refused: Du bist aus dem Varo ausgeschieden");
		// Alice hits Dave, then dies with no killer named, so only "ist gestorben" is shown and
		// she is out too.
		assertShows(run("hit Dave Alice", "die Alice", "respawn Alice", "join Alice"), "[Red] Alice ist gestorben!", "Alice was refused: Du bist aus dem Varo ausgeschieden");

		// Without getKiller() the last hitter within the window gets the kill, also when he has died since
		String last = run("die Dave");
		// With Dave dead, Blue has no living member left, so Red wins and the game stops.
		assertShows(last, "[Blue] Dave wurde von [Red] Alice umgebracht!", "@all: OOIIOO TEAM Red HAT GEWONNEN!! OOIIOO");
		assertFalse(plugin.getSettings().isStarted());
	}

	@Test
	void hitsCountNeitherBeforeTheStartNorBetweenTeammates() throws IOException {
		twoTeams();
		// 400 ticks stay inside the countdown, so Alice's hit on Dave deals no damage.
		run("join Alice", "join Bob", "join Carol", "join Dave", "Admin /mv start", "tick 400");
		assertHides(run("hit Dave Alice"), "took");
		// a hit before the start claims no kill after it
		assertShows(run("tick 201", "die Dave"), "[Blue] Dave ist gestorben!");
		// a teamless admin's hits and death count for nothing
		assertHides(run("hit Carol Admin", "hit Admin Carol", "die Admin"), "Could not pass event");
		// Alice and Bob are both Red, so the hit is dropped while friendly-fire is off.
		assertHides(run("hit Bob Alice"), "took");
		// A hit with an arrow between enemies still counts as Alice's.
		assertShows(run("hit Carol Alice arrow"), "Carol took 1.0 damage from Alice");
		configure("friendly-fire", true);
		assertShows(run("hit Bob Alice"), "Bob took 1.0 damage from Alice");
	}

	@Test
	void aKillCanBeClaimedOnlyFifteenSecondsAfterTheLastHit() {
		started();
		// 300 ticks are 15 seconds after the hit, so even the death naming Alice credits no kill.
		assertShows(run("hit Carol Alice", "tick 300", "die Carol Alice"), "[Blue] Carol ist gestorben!");
		assertTrue(stored("Alice").getKills().isEmpty());
	}

	@Test
	void killAndReviveByCommand() {
		twoTeams();
		// A kill by command also works before the start and kicks the player at once.
		assertShows(run("join Bob", "Admin /mv kill Bob"), "Bob was kicked: Ein Admin hat dich mit einem Befehl getötet.", "Player killed and therefore banned");
		run("join Alice", "join Carol", "join Dave", "Admin /mv start", "tick 601");
		// A strike right before does not stop the kill by command.
		assertShows(run("Admin /mv strike Carol spät", "Admin /mv kill Carol"), "Carol was kicked: Ein Admin hat dich mit einem Befehl getötet.", "Player killed and therefore banned");
		assertTrue(stored("Carol").isDead());
		assertShows(run("join Carol"), "Carol was refused: Du bist aus dem Varo ausgeschieden");
		assertShows(run("Admin /mv revive Carol"), "Player revived and unbanned");
		assertFalse(stored("Carol").isDead());
		// A second revive finds Carol alive and changes nothing.
		assertShows(run("Admin /mv revive Carol"), "Carol is not dead.");
	}

	@Test
	void stoppingTheServerEndsTheRunningSessions() throws IOException {
		started();
		// Stopping the server kicks every online player with the reload message.
		assertShows(run("stop"), "Alice was kicked: Ein Admin hat den Server neu geladen/gestoppt.", "Dave was kicked: Ein Admin hat den Server neu geladen/gestoppt.");
		assertShows(file("varolog.txt"), "Server: Player Alice has been logged out and kicked", "Server: Player Alice has been kicked due to a server reload");
		// The kick at stop stores the logout time, so the stopped session counts as ended.
		assertNotEquals(-1, stored("Alice").getLastlogout());
	}
}
