/*
 * Runnable that calls the agent's logger PostEvents with its two stored flags; the one-argument
 * constructor passes false and true.
 */
package com.tallavex.android;

final class TallavexPoster implements Runnable 
{
	private TallavexAgent _tallavexAgent;
	private boolean _notCurrentProfile;
	private boolean _closeDatabase;
	
	TallavexPoster(TallavexAgent tallavexAgent)
	{
		this(tallavexAgent, false, true);
	}

	TallavexPoster(TallavexAgent tallavexAgent, boolean notCurrentProfile, boolean closeDatabase)
	{
		_tallavexAgent = tallavexAgent;
		_notCurrentProfile = notCurrentProfile;
		_closeDatabase = closeDatabase;
	}
	
	@Override
	public final void run()
    {
		_tallavexAgent.tallavexLogger.PostEvents(_notCurrentProfile, _closeDatabase);
    }
}
