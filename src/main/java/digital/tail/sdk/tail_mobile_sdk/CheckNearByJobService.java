package digital.tail.sdk.tail_mobile_sdk;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import digital.tail.sdk.tail_mobile_sdk.exception.TailDMPException;

import java.util.List;

/**
 * Job run under JOB_ID. It obtains the SDK instance, initializing the SDK if needed, then finishes
 * and cancels its own job.
 */
@Keep
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class CheckNearByJobService extends JobService{
    public static final String TAG = "TAIL-SDK";
    public int classNameHash = CheckNearByJobService.class.getSimpleName().hashCode();
    public JobInfo _build;
    public AsyncTask asyncOperation = null;
    public JobScheduler _jobScheduler;
    /**
     * One ID serves scheduling, the pending-job check and cancellation.
     */
    public static int JOB_ID = 515153;
    public Activity refActivity;
    public Messenger _callback;
    public Context _context;
    public TailDMP ref = null;
    public TailDMPDeviceMapping datamap;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _context = null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Every path ends in jobFinished and then cancels JOB_ID, so one scheduling gives at most one
     * run.
     */
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        try {
            ref = TailDMP.getInstance();

        } catch (TailDMPException e) {
            Log.e(TAG, Log.getStackTraceString(e));

        } finally {
            // ref is null only when getInstance threw.
            if (ref == null) {
                forceInitTailDMP();
            } else {
                try {
                    TailDMPDb db = TailDMPDb.getInstance(getApplicationContext());
                    SQLiteDatabase database = db.getdatabase();
                    // Reads the stored user and re-enables beacon scanning if it was on.
                    TAsyncGetUserData asyncTask = new TAsyncGetUserData(database) {
                        @Override
                        public void onPostExecute(TailDMPData CurrentData) {
                            super.onPostExecute(CurrentData);

                            int sdkVer = Build.VERSION.SDK_INT;
                            if (sdkVer >= 14) {
                                if (CurrentData.beaconEnabled.equals("1")) {
                                    ref.enableBeaconScan(null);
                                }
                            }
                        }
                    };
                    asyncTask.execute();
                } catch (Exception e) {
                    TailDMPLogger.setMessage(e, classNameHash, _context);
                }
            }
        }

        //always jobFinish
        int sdkVer = Build.VERSION.SDK_INT;
        if (sdkVer >= 21) {
            jobFinished(jobParameters, false);
        }
        stopJobService(getApplicationContext());
        return true;
    }

    /**
     * ref stays null if initialize or getInstance throws. The exception is not rethrown.
     */
    private void forceInitTailDMP() {
        try {
            TailDMP.initialize(getApplicationContext());
            ref = TailDMP.getInstance();
            ref.deviceMapping.reloadDatafromDB();

        } catch (TailDMPException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Sends this service as the obj of a message with what 2. _callback must be set first.
     */
    private void sendMessage() {
        Message m = Message.obtain();
        m.what = 2;
        m.obj = this;
        try {
            _callback.send(m);
        } catch (RemoteException e) {
            Log.e(TAG, "Error passing service object back to activity.");
        }
    }

    /**
     * Cancels any running async operation. Returning true asks the scheduler to retry the job.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        if(asyncOperation != null) {
            asyncOperation.cancel(true);
        }
        return true;
    }

    /**
     * Schedules only when no pending job has JOB_ID, so repeated calls keep an existing job's
     * timing. The check works only if build uses JOB_ID. Failures are logged, never thrown.
     */
    public void scheduleJob(JobInfo build, Context context) {
        try {
            int sdkVer = Build.VERSION.SDK_INT;
            if (sdkVer >= 21) {
                _build = build;
                _context = context;
                _jobScheduler = (JobScheduler) context.getSystemService(context.JOB_SCHEDULER_SERVICE);
                boolean isScheduled = false;
                List<JobInfo> taskList = _jobScheduler.getAllPendingJobs();
                int listSize = taskList.size();
                for (int iLoop = 0; iLoop < listSize; iLoop++) {
                    if (taskList.get(iLoop).getId() == JOB_ID) {
                        isScheduled = true;
                    }
                }
                if (!isScheduled) {
                    _jobScheduler.cancel(JOB_ID);
                    _jobScheduler.schedule(_build);
                }
            }
        } catch (Exception e) {
            TailDMPLogger.setMessage(e, classNameHash, context);
            Log.e(TAG, "Unable to Schedule Nearby Job");
        }

    }

    /**
     * Schedules unconditionally. JobScheduler replaces any pending job with the same ID.
     */
    public void startJobService(JobInfo build, Context context) {
        try {
            int sdkVer = Build.VERSION.SDK_INT;
            if (sdkVer >= 21) {
                _build = build;
                _jobScheduler = (JobScheduler) context.getSystemService(context.JOB_SCHEDULER_SERVICE);
                _jobScheduler.schedule(_build);
            }

        } catch (Exception e) {
            TailDMPLogger.setMessage(e, classNameHash, context);
            Log.e(TAG, "Unable to Start Nearby Job");
        }
    }

    /**
     * Cancels JOB_ID. Failures are logged, never thrown.
     */
    public void stopJobService(Context context) {
        try {
            int sdkVer = Build.VERSION.SDK_INT;
            if (sdkVer >= 21) {
                _jobScheduler = (JobScheduler) context.getSystemService(context.JOB_SCHEDULER_SERVICE);
                _jobScheduler.cancel(JOB_ID);
            }
        } catch (Exception e) {
            TailDMPLogger.setMessage(e, classNameHash, context);
            Log.e(TAG, "Error while trying to schedule Nearby service " + e.getMessage());
        }
    }

    public void setUICallback(Activity activity_instance) {
        refActivity = activity_instance;
    }


}
