package com.ralveno.level;

import core.task.Task;

import com.hlgames.lib.sprite.Animation;

final class FlyToSideCallback implements Task {

	final ArcadeLevel game;

	FlyToSideCallback(ArcadeLevel game) {
		this.game = game;
	}

	@Override
	public final void run() {
		// Works on ballsSecondary and is skipped only when pendingIdle and hitsIdle are both
		// set. offset stays 0 when activeTile is absent or first in anchorRow, so the head is
		// removed.
		if (!ArcadeLevel.pendingIdle || !ArcadeLevel.hitsIdle) {
			int offset = 0;
			if (ArcadeLevel.anchorRow != null && ArcadeLevel.anchorRow.indexOf(ArcadeLevel.activeTile) > 0) {
				offset = ArcadeLevel.anchorRow.indexOf(ArcadeLevel.activeTile);
			}

			if (ArcadeLevel.anchorRow != null && ArcadeLevel.anchorRow.size() > 0) {
				// Only the first leftDropped entry is used: [0] chain index, [1] path index on
				// secondPath, [2] and [3] choose how the tile joins.
				if (ArcadeLevel.leftDropped != null && ArcadeLevel.leftDropped.size() > 0) {
					// Remove the flying tile before inserting it into the chain
					ArcadeLevel.anchorRow.removeElementAt(offset);
					// Switch animation when snapping
					((Animation) ArcadeLevel.activeTile.animation).playSequence((byte) 4, new short[] { ArcadeLevel.idleCode });
					// Place the tile at its path position
					ArcadeLevel.activeTile.moveAlongPath(((int[]) ArcadeLevel.leftDropped.elementAt(0))[1], false, true);
					// Mode 1 appends, so [0] must be the new last index. When neighbours share
					// originalType but are more than bubbleSize path steps apart, the later ball
					// goes to addPendingBall to be pulled back.
					if (((int[]) ArcadeLevel.leftDropped.elementAt(0))[2] == 1) {
						ArcadeLevel.ballsSecondary.addElement(ArcadeLevel.activeTile);
						Bubble firstTile = ((Bubble) ArcadeLevel.ballsSecondary
										.elementAt(((int[]) ArcadeLevel.leftDropped
														.elementAt(0))[0] - 1));
						Bubble secondTile = ((Bubble) ArcadeLevel.ballsSecondary
										.elementAt(((int[]) ArcadeLevel.leftDropped
														.elementAt(0))[0]));
						// Same colour with a gap between them
						if (firstTile != null && secondTile != null
								&& firstTile.originalType == secondTile.originalType
								&& (secondTile.getPathIndex() - firstTile.getPathIndex()) > ArcadeLevel.bubbleSize) {
							ArcadeLevel.onSecondaryTrack = true;
							ArcadeLevel.addPendingBall(secondTile);
						}
					} else if (((int[]) ArcadeLevel.leftDropped.elementAt(0))[2] == 2) {
						// Mode 2 and [3] == 1 check the tile against its successor, mode 3 against
						// its predecessor, [3] == 2 skips the check, and the default checks both
						// sides.
						ArcadeLevel.ballsSecondary
								.insertElementAt(
										ArcadeLevel.activeTile,
										((int[]) ArcadeLevel.leftDropped
												.elementAt(0))[0]);
						Bubble firstTile = ((Bubble) ArcadeLevel.ballsSecondary
								.elementAt(((int[]) ArcadeLevel.leftDropped
										.elementAt(0))[0]));
						Bubble secondTile = ((Bubble) ArcadeLevel.ballsSecondary
								.elementAt(((int[]) ArcadeLevel.leftDropped
										.elementAt(0))[0] + 1));

						if (secondTile != null && firstTile != null
								&& secondTile.originalType == firstTile.originalType
								&& (secondTile.getPathIndex() - firstTile.getPathIndex()) > ArcadeLevel.bubbleSize) {
							ArcadeLevel.onSecondaryTrack = true;
							ArcadeLevel.addPendingBall(secondTile);
						}

					} else if (((int[]) ArcadeLevel.leftDropped.elementAt(0))[2] == 3) {
						ArcadeLevel.ballsSecondary
								.insertElementAt(
										ArcadeLevel.activeTile,
										((int[]) ArcadeLevel.leftDropped
												.elementAt(0))[0]);
						Bubble firstTile = ((Bubble) ArcadeLevel.ballsSecondary
								.elementAt(((int[]) ArcadeLevel.leftDropped
										.elementAt(0))[0] - 1));
						Bubble secondTile = ((Bubble) ArcadeLevel.ballsSecondary
								.elementAt(((int[]) ArcadeLevel.leftDropped
										.elementAt(0))[0]));
						if (secondTile != null && firstTile != null
								&& secondTile.originalType == firstTile.originalType
								&& (secondTile.getPathIndex() - firstTile.getPathIndex()) > ArcadeLevel.bubbleSize) {
							ArcadeLevel.onSecondaryTrack = true;
							ArcadeLevel.addPendingBall(secondTile);
						}

					} else if (((int[]) ArcadeLevel.leftDropped.elementAt(0))[3] == 1) {
						// Insert at index
						ArcadeLevel.ballsSecondary
								.insertElementAt(
										ArcadeLevel.activeTile,
										((int[]) ArcadeLevel.leftDropped
												.elementAt(0))[0]);

						Bubble firstTile = ((Bubble) ArcadeLevel.ballsSecondary
								.elementAt(((int[]) ArcadeLevel.leftDropped
										.elementAt(0))[0]));
						Bubble secondTile = ((Bubble) ArcadeLevel.ballsSecondary
								.elementAt(((int[]) ArcadeLevel.leftDropped
										.elementAt(0))[0] + 1));

						if (secondTile != null && firstTile != null
								&& secondTile.originalType == firstTile.originalType
								&& (secondTile.getPathIndex() - firstTile.getPathIndex()) > ArcadeLevel.bubbleSize) {
							ArcadeLevel.onSecondaryTrack = true;
							ArcadeLevel.addPendingBall(secondTile);
						}
					} else if (((int[]) ArcadeLevel.leftDropped.elementAt(0))[3] == 2) {
						ArcadeLevel.ballsSecondary
								.insertElementAt(
										ArcadeLevel.activeTile,
										((int[]) ArcadeLevel.leftDropped
												.elementAt(0))[0]);

					} else {
						ArcadeLevel.ballsSecondary
								.insertElementAt(
										ArcadeLevel.activeTile,
										((int[]) ArcadeLevel.leftDropped
												.elementAt(0))[0]);
						Bubble firstTile = ((Bubble) ArcadeLevel.ballsSecondary
								.elementAt(((int[]) ArcadeLevel.leftDropped
										.elementAt(0))[0] - 1));
						Bubble secondTile = ((Bubble) ArcadeLevel.ballsSecondary
								.elementAt(((int[]) ArcadeLevel.leftDropped
										.elementAt(0))[0]));
						Bubble thirdTile = ((Bubble) ArcadeLevel.ballsSecondary
								.elementAt(((int[]) ArcadeLevel.leftDropped
										.elementAt(0))[0] + 1));
						if (firstTile != null && secondTile != null
								&& firstTile.originalType == secondTile.originalType
								&& (secondTile.getPathIndex() - firstTile.getPathIndex()) > ArcadeLevel.bubbleSize) {
							ArcadeLevel.onSecondaryTrack = true;
							ArcadeLevel.addPendingBall(secondTile);
						}

						if (thirdTile != null && secondTile != null
								&& thirdTile.originalType == secondTile.originalType
								&& (thirdTile.getPathIndex() - secondTile
										.getPathIndex()) > ArcadeLevel.bubbleSize) {
							ArcadeLevel.onSecondaryTrack = true;
							ArcadeLevel.addPendingBall(thirdTile);
						}

					}
					// activeTile is cleared once placed; FlyToMainCallback leaves it set.
					ArcadeLevel.activeTile = null;
					ArcadeLevel.shotsIdle = false;
				}
			}
			game.slideDone = true;
			// Here checkInvalidDeposit runs before collectChain; the entry is still present for
			// collectChain and is removed right after.
			game.checkInvalidDeposit();
			if (ArcadeLevel.leftDropped != null && ArcadeLevel.leftDropped.size() > 0) {
				game.collectChain(((int[]) ArcadeLevel.leftDropped.elementAt(0))[0], true, false);
			}
			if (ArcadeLevel.leftDropped != null && ArcadeLevel.leftDropped.size() > 0) {
				ArcadeLevel.leftDropped.removeElementAt(0);
			}
			ArcadeLevel.refreshChains(true);
			// reverseTimer -3 clears rightFeedIdle; any other value clears splitIdle.
			if (ArcadeLevel.reverseTimer == -3) {
				ArcadeLevel.rightFeedIdle = false;
			} else {
				ArcadeLevel.splitIdle = false;
			}
		}
	}
}
