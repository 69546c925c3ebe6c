/*
 * Round lengths on offer; GamePlay matches the chosen display string to pick the countdown length
 * in milliseconds.
 */
package blink.games.word_waffle_demo;

public enum GameTime {
	fourMin("4 min", 240000L),
	threeMin("3 min", 180000L),
	twoMin("2 min", 120000L),
	oneMin("1 min", 60000L),
	thirtySec("30 sec", 30000L);
	
	public String displayStr = null;
	public long milliseconds = 0;
	
	GameTime(String displayStr, long milliseconds) {
		this.displayStr = displayStr;
		this.milliseconds = milliseconds;
	}
}
