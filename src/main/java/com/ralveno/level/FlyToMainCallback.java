/*
 * Moves ArcadeLevel.activeTile out of anchorRow into the main chain balls at the place that the
 * first leftDropped entry describes. dropActiveTile and resetActive run first; then, unless
 * pendingIdle and hitsIdle are both set, the tile is positioned on mainPath and inserted, and its
 * neighbours are compared so a same-coloured ball lying too far along the path is queued with
 * addPendingBall. Afterwards slideDone is set, collectChain runs on the entry's chain index, the
 * entry is removed, the chains are refreshed, deposits are checked and one idle flag is cleared.
 */
package com.ralveno.level;

import core.task.Task;

import com.hlgames.lib.sprite.Animation;

final class FlyToMainCallback implements Task {

	final ArcadeLevel game;

	FlyToMainCallback(ArcadeLevel game) {
		this.game = game;
	}

	@Override
	public final void run() {
		// These calls run before activeTile is looked up in anchorRow, so the offset below
		// reflects whatever state they leave.
		ArcadeLevel.dropActiveTile();
		ArcadeLevel.resetActive();
		// offset stays 0 when activeTile is missing from anchorRow or already at its head, so
		// removeElementAt(0) then removes the head.
		int offset = 0;
		if (ArcadeLevel.anchorRow != null && ArcadeLevel.anchorRow.indexOf(ArcadeLevel.activeTile) > 0) {
			offset = ArcadeLevel.anchorRow.indexOf(ArcadeLevel.activeTile);
		}

		// Skipped only when pendingIdle and hitsIdle are both set. Only the first leftDropped
		// entry is used: [0] chain index, [1] path index, [2] and [3] pick how the tile is added.
		if (!ArcadeLevel.pendingIdle || !ArcadeLevel.hitsIdle) {
			// Nothing is removed or inserted unless anchorRow is non-empty and leftDropped holds
			// an entry; otherwise only the steps from slideDone onward run.
			if (ArcadeLevel.anchorRow != null && ArcadeLevel.anchorRow.size() > 0) {
				if (ArcadeLevel.leftDropped != null && ArcadeLevel.leftDropped.size() > 0) {
					// Remove the flying tile before inserting it into the chain
					ArcadeLevel.anchorRow.removeElementAt(offset);
					// Switch animation when snapping
					((Animation) ArcadeLevel.activeTile.animation).playSequence((byte) 4, new short[] { ArcadeLevel.idleCode });
					// Place the tile at its path position
					ArcadeLevel.activeTile.moveAlongPath(((int[]) ArcadeLevel.leftDropped.elementAt(0))[1], false, false);
					// Mode 1 appends, so [0] must be the new last index for the neighbour lookups.
					// When two neighbours share originalType yet sit more than bubbleSize path
					// steps apart, the later ball goes to addPendingBall to be pulled back.
					if (((int[]) ArcadeLevel.leftDropped.elementAt(0))[2] == 1) {
						ArcadeLevel.balls.addElement(ArcadeLevel.activeTile);
						// Example: if [0] is 4 after the append makes balls size 5, firstTile is
						// balls[3] and secondTile the new tile; both with originalType 2 at path
						// indices 30 and 50 and a bubbleSize of 16 give a gap of 20, so the new
						// tile is queued.
						Bubble firstTile = ((Bubble) ArcadeLevel.balls.elementAt(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0] - 1));
						Bubble secondTile = ((Bubble) ArcadeLevel.balls.elementAt(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0]));
						// Same colour with a gap between them
						if (firstTile != null && secondTile != null && firstTile.originalType == secondTile.originalType
								&& (secondTile.getPathIndex() - firstTile.getPathIndex()) > ArcadeLevel.bubbleSize) {
							// onSecondaryTrack is written false before each addPendingBall call in
							// this file, matching the balls chain being worked on.
							ArcadeLevel.onSecondaryTrack = false;
							ArcadeLevel.addPendingBall(secondTile);
						}
					} else if (((int[]) ArcadeLevel.leftDropped.elementAt(0))[2] == 2) {
						// Mode 2 inserts at [0] and compares the new tile with the ball it pushed
						// to [0] + 1; that following ball is the one queued.
						ArcadeLevel.balls.insertElementAt(ArcadeLevel.activeTile, ((int[]) ArcadeLevel.leftDropped.elementAt(0))[0]);
						Bubble firstTile = (Bubble) ArcadeLevel.balls.elementAt(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0]);
						Bubble secondTile = (Bubble) ArcadeLevel.balls.elementAt(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0] + 1);

						if (secondTile != null && firstTile != null && secondTile.originalType == firstTile.originalType
								&& (secondTile.getPathIndex() - firstTile.getPathIndex()) > ArcadeLevel.bubbleSize) {
							ArcadeLevel.onSecondaryTrack = false;
							ArcadeLevel.addPendingBall(secondTile);
						}

					} else if (((int[]) ArcadeLevel.leftDropped.elementAt(0))[2] == 3) {
						// Mode 3 also inserts at [0] but compares the ball at [0] − 1 with the new
						// tile, so the new tile itself may be queued.
						ArcadeLevel.balls.insertElementAt(ArcadeLevel.activeTile, ((int[]) ArcadeLevel.leftDropped.elementAt(0))[0]);
						Bubble firstTile = ((Bubble) ArcadeLevel.balls.elementAt(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0] - 1));
						Bubble secondTile = ((Bubble) ArcadeLevel.balls.elementAt(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0]));
						if (secondTile != null && firstTile != null && secondTile.originalType == firstTile.originalType
								&& (secondTile.getPathIndex() - firstTile.getPathIndex()) > ArcadeLevel.bubbleSize) {
							ArcadeLevel.onSecondaryTrack = false;
							ArcadeLevel.addPendingBall(secondTile);
						}

					} else if (((int[]) ArcadeLevel.leftDropped.elementAt(0))[3] == 1) {
						// Insert at index
						ArcadeLevel.balls.insertElementAt(ArcadeLevel.activeTile, ((int[]) ArcadeLevel.leftDropped.elementAt(0))[0]);
						// [3] is consulted only when [2] is not 1, 2 or 3; [3] == 1 checks the
						// tile against the following ball as mode 2 does.
						Bubble firstTile = ((Bubble) ArcadeLevel.balls.elementAt(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0]));
						Bubble secondTile = ((Bubble) ArcadeLevel.balls.elementAt(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0] + 1));
						if (secondTile != null && firstTile != null && secondTile.originalType == firstTile.originalType
								&& (secondTile.getPathIndex() - firstTile.getPathIndex()) > ArcadeLevel.bubbleSize) {
							ArcadeLevel.onSecondaryTrack = false;
							ArcadeLevel.addPendingBall(secondTile);
						}
					} else if (((int[]) ArcadeLevel.leftDropped.elementAt(0))[3] == 2) {
						// [3] == 2 inserts without any neighbour check.
						ArcadeLevel.balls.insertElementAt(ArcadeLevel.activeTile, ((int[]) ArcadeLevel.leftDropped.elementAt(0))[0]);

					} else {
						// The remaining case checks both sides, previous against the tile and the
						// tile against the next ball, so up to two balls can be queued at once.
						ArcadeLevel.balls.insertElementAt(ArcadeLevel.activeTile, ((int[]) ArcadeLevel.leftDropped.elementAt(0))[0]);
						Bubble firstTile = ((Bubble) ArcadeLevel.balls.elementAt(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0] - 1));
						Bubble secondTile = ((Bubble) ArcadeLevel.balls.elementAt(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0]));
						Bubble thirdTile = ((Bubble) ArcadeLevel.balls.elementAt(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0] + 1));
						if (firstTile != null && secondTile != null && firstTile.originalType == secondTile.originalType
								&& (secondTile.getPathIndex() - firstTile.getPathIndex()) > ArcadeLevel.bubbleSize) {
							ArcadeLevel.onSecondaryTrack = false;
							ArcadeLevel.addPendingBall(secondTile);
						}

						if (thirdTile != null && secondTile != null && thirdTile.originalType == secondTile.originalType
								&& (thirdTile.getPathIndex() - secondTile.getPathIndex()) > ArcadeLevel.bubbleSize) {
							ArcadeLevel.onSecondaryTrack = false;
							ArcadeLevel.addPendingBall(thirdTile);
						}

					}
					// shotsIdle is cleared only when a tile was actually inserted.
					ArcadeLevel.shotsIdle = false;
				}
			}
			// Set even when nothing was inserted.
			game.slideDone = true;
			if (ArcadeLevel.leftDropped != null && ArcadeLevel.leftDropped.size() > 0) {
				// collectChain reads the entry's chain index, so it runs before the entry is
				// removed.
				game.collectChain(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0], false, false);
			}
			if (ArcadeLevel.leftDropped != null && ArcadeLevel.leftDropped.size() > 0) {
				ArcadeLevel.leftDropped.removeElementAt(0);
			}
			// refreshChains and checkInvalidDeposit run after the entry is gone, so they see the
			// chain with the tile inserted and leftDropped shortened.
			ArcadeLevel.refreshChains(false);
			game.checkInvalidDeposit();

			// reverseTimer -3 clears leftFeedIdle; any other value clears splitIdle.
			if (ArcadeLevel.reverseTimer == -3) {
				ArcadeLevel.leftFeedIdle = false;
			} else {
				ArcadeLevel.splitIdle = false;
			}
		}
	}
}
