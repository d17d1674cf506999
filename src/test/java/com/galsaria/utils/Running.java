/*
 * start opens the game through DesktopLauncher and blocks until the render thread runs a posted
 * step; onRender posts a Callable and waits up to 20 seconds for its result, and run, frames and
 * until each cost one such round trip per step.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.galsaria.desktop.DesktopLauncher;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts a game as the launcher does, and runs test steps on its render thread. */
final class Running {

	static <T extends ArcadeCanvas> T start(T game) {
		DesktopLauncher.start(game);
		onRender(() -> null);
		return game;
	}

	static <V> V onRender(Callable<V> step) {
		CompletableFuture<V> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(step.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		try {
			return result.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void run(Runnable step) {
		onRender(() -> {
			step.run();
			return null;
		});
	}

	/** Waits at least that many frames. */
	static void frames(int count) {
		// Makes count + 1 round trips.
		for (int i = 0; i <= count; i++) {
			run(() -> {});
		}
	}

	/** Waits, for at most 300 frames, until the condition holds on the render thread. */
	static boolean until(BooleanSupplier condition) {
		for (int i = 0; i < 300; i++) {
			if (onRender(condition::getAsBoolean)) {
				return true;
			}
		}
		return false;
	}
}
