package com.valdano.trutv.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Text watcher that notifies a listener object of the remaining character count when a text field value changes.
 *
 */
public class RemainingCharacterTextWatcher implements TextWatcher {

    /**
	 * Listener that is notified while the character count of the observed text field changes.
	 *
	 */
	public interface CountListener
	{
		public void countChange(int newRemainingCount);
	}

    private final TextView monitoredView;

    private CountListener countListener;

    private int remainingCount;
    private int maxCount;

    public RemainingCharacterTextWatcher(int maxCount, TextView monitoredView, CountListener countListener)
    {
        this.maxCount = maxCount;
        this.monitoredView = monitoredView;

        this.countListener = countListener;
    }

    /**
     * Recomputes at once from the view's current text so the listener reflects the new limit
     * without waiting for the next edit.
     */
    public void setMaxCount(int newMaxCount)
    {
        this.maxCount = newMaxCount;
        notifyListenerAboutRemainingCount(monitoredView.getText());
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        notifyListenerAboutRemainingCount(s);
	}

    /**
     * Remaining count is maxCount minus the current length, and it goes negative when the text is
     * longer than the limit, e.g. max 140 with 150 characters gives -10.
     */
    private void notifyListenerAboutRemainingCount(CharSequence s)
    {
        // A null text counts as zero characters, so the listener receives the full maxCount.
        int currentCount = (s != null) ? s.toString().length() : 0;

        remainingCount = maxCount - currentCount;

        // The listener is called without a null check, so a non-null CountListener is required.
        countListener.countChange(remainingCount);
    }

	@Override
	public void afterTextChanged(Editable s) {
	}

    /**
     * Holds the value from the last notification; it stays 0 until the text or the max count has
     * changed at least once.
     */
    public int getRemainingCount()
    {
        return remainingCount;
    }
}
