/*
 * Runs a background task while showing a cancelable progress dialog tied to an activity that is
 * only weakly held. The dialog appears as soon as the task is constructed, and cancelling it
 * cancels the task with interruption. Each UI callback gets the activity through getActivity,
 * which throws ActivityGoneException once the activity is collected or finishing; the callbacks
 * catch it and skip their work. onPostExecute and onCancelled always try to dismiss the dialog.
 * setProgress sends a single value to onProgressUpdate.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.res.Resources;

import com.dratevan.base.activities.TrackedActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.task.ImportCallback;
import app.task.BackgroundTask;

/**
 * Background task that shows a cancelable progress dialog while running.
 */
public abstract class ProgressDialogTask<ActivityType extends TrackedActivity, Params, Result> extends BackgroundTask<Params, Integer, Result> implements ImportCallback {
	private final WeakReference<ActivityType> activityRef;
	private final ProgressDialog progressDialog;
	private final String tag;

	public ProgressDialogTask(final ActivityType activity, final int tagId, final int messageId) {
		super();
		activityRef = new WeakReference<>(activity);
		tag = activity.getResources().getString(tagId);
		progressDialog = ProgressDialog.show(activity, "", activity.getResources().getString(messageId), false);
		progressDialog.setCancelable(true);
        final ProgressDialogTask task = ProgressDialogTask.this;
        progressDialog.setOnCancelListener(dialog -> task.cancel(true));
	}

	@Override
	public void onProgressUpdate(final Integer... progress) {
		super.onProgressUpdate(progress);
		final ProgressDialog dialog = progressDialog;
		if(progress != null && progress.length > 0 && dialog != null) {
		    try {
                final ActivityType activity = getActivity();
                final Resources resources = activity.getResources();
                // progress[0] is a string resource id and progress[1], if present, is its format
                // argument. For example, a message "%d%%" with {id, 40} shows "40%".
                final String message = resources.getString(progress[0]);
                dialog.setMessage(progress.length > 1 ? String.format(message, progress[1]) : message);
		    }
		    catch(final ActivityGoneException t) {
		    	//ignore
		    }
		}
	}

	@Override
	public void onPreExecute() {
		try {
		    // If the activity is gone, super.onPreExecute, onPrepare and the dialog show are all
		    // skipped together.
		    getActivity().trackEvent(tag, "start");
			super.onPreExecute();
			onPrepare();
			progressDialog.show();
		} catch(final ActivityGoneException e) {
			//ignore
		}
	}

	protected abstract void onPrepare();

	protected ActivityType getActivity() {
		final Reference<ActivityType> ref = activityRef;
		if(ref == null) {
			throw new ActivityGoneException();
		}
		final ActivityType activity = ref.get();
		// A finishing activity counts as gone just like a collected one, so no result is delivered
		// to a closing screen.
		if(activity  == null || activity.isFinishing()) {
			throw new ActivityGoneException();
		}
		return activity;
	}

	@Override
	public void onPostExecute(final Result result) {
		try {
			getActivity().trackEvent(tag, "end");
			super.onPostExecute(result);
			onResult(result);
		}
		catch(final ActivityGoneException e) {
			//ignore
		}
		finally {
			try {
				// Runs in the finally block, so the dialog is dismissed even when the activity is
				// gone or onResult throws.
				progressDialog.dismiss();
			} catch(final Throwable t) {
				//ignore
			}
		}
	}

	protected abstract void onResult(final Result result);

	@Override
	public void onCancelled() {
		super.onCancelled();
		// A task cancelled from code (a newer task replaced it) takes its dialog away too; a failed
		// dismiss is ignored.
		try {
			progressDialog.dismiss();
		} catch(final Throwable t) {
			//ignore
		}
	}

	@Override
	public void setProgress(final int progress) {
		// Publishes a single value, so the message is shown without String.format.
		publishProgress(progress);
	}
	
}
