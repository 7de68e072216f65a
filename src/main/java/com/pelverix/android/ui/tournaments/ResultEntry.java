/*
 * Turns one player's result, taken from either a challenge MatchUser or a multiplayer Player, into
 * an immutable row model for the results list. Both constructors assign every field. A null source
 * yields an empty placeholder with status Quit and no score, which the adapter sorts after all
 * scored rows.
 */
package com.pelverix.android.ui.tournaments;

import com.pelverix.android.challenges.MatchUser;
import com.pelverix.android.multiplayer.FinishedReport;
import com.pelverix.android.multiplayer.Player;
import com.pelverix.android.multiplayer.PlayerType;

final class ResultEntry
{
	public final String playerId;
	public final String playerName;
	public final String pictureUrl;
	public final String countryCode;
	public final Float score;
	public final FinishedReport status;
	public final PlayerType playerType;

	public ResultEntry(MatchUser otherUser)
	{
		// Match users are always recorded as human players, whatever their status.
		playerType = PlayerType.Human;

		if (otherUser == null)
		{
			playerId = "";
			playerName = "";
			pictureUrl = "";
			countryCode = "";
			status = FinishedReport.Quit;
			score = null;
		}
		else
		{
			// Maps the challenge status onto FinishedReport so both sources share one status
			// scale, for example DID_NOT_FINISH becomes Quit.
			FinishedReport finishedReport = null;
			switch (otherUser.getStatus())
			{
				case PLAYED:
					finishedReport = FinishedReport.Finished;
					break;
				case NOT_PLAYED:
					finishedReport = FinishedReport.NotStarted;
					break;
				case DID_NOT_FINISH:
					finishedReport = FinishedReport.Quit;
					break;
				case PLAYING:
					finishedReport = FinishedReport.InPlay;
					break;
				case FORFEITED:
					finishedReport = FinishedReport.Forfeit;
					break;
				default:
					// Any other status counts as quit
					finishedReport = FinishedReport.Quit;
					break;
			}

			playerId = otherUser.getUserId();
			playerName = otherUser.getName();
			pictureUrl = otherUser.getImageUrl();
			countryCode = otherUser.getCountryCode();
			// A null score places this entry after every scored entry in the adapter's order.
			score = otherUser.getFinalScore();
			status = finishedReport;
		}
	}

	public ResultEntry(Player player)
	{
		if (player == null)
		{
			playerId = "";
			playerName = "";
			pictureUrl = "";
			countryCode = "";
			// A missing player is recorded as a bot.
			playerType = PlayerType.Bot;
			status = FinishedReport.Quit;
			score = null;
		}
		else
		{
			playerId = player.playerId;
			playerName = player.playerName;
			pictureUrl = player.pictureUrl;
			countryCode = player.countryCode;
			playerType = player.getPlayerType();
			status = player.getFinishedReport();
			score = player.getScore();
		}
	}
}
