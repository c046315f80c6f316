/**
 * Enemy that is visible from the start, plays its entry animation in place at its limit, and
 * attacks directly, emitting a background effect outside game 2 and calling updateGame(1). After a
 * hit it plays sequence 6, then returns to idle while retries is above zero and otherwise goes to
 * state 3. Left uncaught in the stunned handler for longer than waitLimit (4 seconds), it leaves
 * in state 8.
 */
final class Walker extends Enemy {
	public Walker(int x, int y) {
		super(x, y);
		index = 0;
		waitLimit = 4000;
		retries = 2;
		speedScale = 2;
		visible = true;
	}

	protected final void updateHit(int dt) {
		if (sprite.isFinished()) {
			if (retries > 0)
				setState(0);
			else
				setState(3);
		}
	}

	protected final void onDisappear() {
		super.onDisappear();
		sprite.playFrom(4, true);
		sprite.setTransform(velocity > 0 ? 0 : 2);
	}

	protected final void updateDisappear(int dt) {
		position += velocity * dt;
		if (position < -122880 || position > 122880) {
			finished = true;
		}
	}

	protected final void updateAppear(int dt) {
		// Held at limit until entry sequence 10 ends.
		position = limit;
		if (sprite.isFinished()) {
			setState(0);
		}
	}

	protected final void onEscape() {
		sprite.playFrom(8, false);
	}

	protected final void onAppear() {
		super.onAppear();
		sprite.playFrom(10, false);
	}

	protected final void onStunned() {
		sprite.playFrom(6, false);
	}

	protected final void updateStunned(int dt) {
		// Sequence 6 plays once and looping sequence 3 then replaces it; the waitLimit check runs
		// in both, so it can leave before the swap.
		if (sprite.isLooping() || !sprite.isFinished()) {
			if (!caught && stateTime > waitLimit) {
				setState(8);
			}
		} else {
			sprite.playFrom(3, true);
		}
	}

	protected final void onThreat() {
		threatTime = 2500;
		threatTime += GameScreen.nextRandom(threatTime >> 2);
		sprite.playFrom(1, true);
	}

	protected final void onAttack() {
		sprite.playFrom(2, false);

		if (!GameScreen.isInGame2()) {
			GameScreen.background.emit(getScreenX(), getDistanceLeft());
		}
		GameScreen.updateGame(1);
	}

	protected final void onIdle() {
		idleTime = 1500;
		idleTime += GameScreen.nextRandom(idleTime >> 2);
		sprite.play(0);
	}

	protected final void updateIdle(int dt) {
		if (sprite.isFinished())
			sprite.play(0);

		super.updateIdle(dt);
	}

	protected final void onTakenDown() {
		super.onTakenDown();
		sprite.playFrom(7, false);
	}

	protected final void onHit() {
		sprite.playFrom(6, false);
	}

	public final void updateAttack(int dt) {
		if (sprite.isFinished()) {
			// As in SlideState, released makes the attack end in escape state 9.
			if (released) {
				setState(9);
			} else {

				setState(0);
			}
		}
	}

	protected final int getHeight() {
		return 38;
	}
}
