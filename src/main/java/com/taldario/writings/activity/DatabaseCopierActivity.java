/*
 * Copies the database bundled in the app assets into the app's database directory on a background
 * task, showing progress as it goes. Once that succeeds it returns to the screen named by the
 * launching intent's "from" extra. The task deletes any earlier database file and its -shm, -wal
 * and -journal companions. It then streams the asset in 8 KB chunks and reports either a
 * percentage or a status message through onProgressUpdate. On success it stores the current db
 * version in preferences, marks the database ready and presses back one second later. On failure
 * it shows the retry button.
 */
package com.taldario.writings.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldario.writings.App;
import com.taldario.writings.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class DatabaseCopierActivity extends BaseActivity {
  @BindView(R.id.status) TextView status;
  @BindView(R.id.progress) ProgressBar progress;
  @BindView(R.id.retry) Button retry;

  /**
   * Replaced by onNewIntent, so back reads the "from" extra of the latest intent.
   */
  private Intent intent;
  /**
   * Set only by the task on success; until then back presses are ignored.
   */
  private boolean databaseReady = false;

  @Override protected void ensureDatabaseCopied(Bundle savedInstanceState) {
    super.ensureDatabaseCopied(savedInstanceState);
    setContentView(R.layout.activity_database_copier);
    ButterKnife.bind(this);
    intent = getIntent();
    new CopyTask(this).execute();
    // an AsyncTask runs only once, so a retry needs a fresh task
    retry.setOnClickListener(v -> new CopyTask(this).execute());
  }

  /**
   * Does nothing before the copy succeeds. After that it starts the activity whose class name is
   * in the "from" extra and finishes this one. It falls back to the normal back behavior if that
   * class cannot be found.
   */
  @Override public void onBackPressed() {
    if(databaseReady)
      try {
        startActivity(new Intent(this, Class.forName(intent.getStringExtra("from"))));
        finish();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
        super.onBackPressed();
      }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    this.intent = intent;
  }

  /**
   * Holds the activity through a weak reference, so the running copy does not keep it reachable.
   */
  private static class CopyTask extends AsyncTask<Void, String, Boolean> {
    private WeakReference<DatabaseCopierActivity> activityRef;

    CopyTask(DatabaseCopierActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    /**
     * Streams the asset databases/<databaseName> into dbFile and returns true when the whole
     * stream is written. On an IO error or out-of-memory it reports a message and returns false.
     */
    private boolean copyDatabase(File dbFile) {
      InputStream is = null;
      OutputStream os = null;
      try {
        is = activityRef.get().getApplicationContext().getAssets().open("databases" + File.separator + App.AppConstants.databaseName);
        os = new FileOutputStream(dbFile);
        byte[] buffer = new byte[8192];
        int length;
        int prog = 0;
        float done = 0f;
        while ((length = is.read(buffer)) != -1) {
          done += length;
          os.write(buffer, 0, length);
          // The percent is bytes written over written plus available(). For example, 8192 written
          // with 24576 still available gives 8192*100/32768 = 25. An update is published only when
          // that whole number differs from the previous one.
          if(prog != (int)(done*100/(done+is.available()))) {
            publishProgress(String.valueOf((int)(done*100/(done+is.available()))));
          }
          prog = (int) (done * 100 / (done + is.available()));
        }
        os.flush();
        os.close();
        is.close();
      } catch (OutOfMemoryError e) {
        // A null first value tells onProgressUpdate to show the second value as a status message
        // rather than as a percentage.
        publishProgress(null, "Your Device Out of Memory!");
        return false;
      } catch (IOException e) {
        publishProgress(null, e.getMessage());
        return false;
      } finally {
        try {
          if (is != null) {
            is.close();
          }
          if (os != null) {
            os.flush();
            os.close();
          }
        } catch (IOException ignored) {
        }
      }
      return true;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      // The directory is the parent of the path Android assigns to this database name, with a
      // separator appended so the file name can be joined on.
      String dirPath = activityRef.get().getApplicationContext().getDatabasePath(App.AppConstants.databaseName)
              .getParentFile().getAbsolutePath() + File.separator;
      File directory = new File(dirPath);

      // A missing directory is created; if that fails, the task ends with false and the retry
      // button appears.
      if (!directory.exists()) {
        if (directory.mkdirs()) {
          publishProgress(null, "Database Directory Created Successfully!");
        } else {
          publishProgress(null, "Database Directory Creation Error!");
          return false;
        }
      }
      File file = new File(dirPath + App.AppConstants.databaseName);

      // Removes the old database together with its -shm, -wal and -journal companions so none of
      // them stays beside the new copy. If the main file cannot be deleted, the copy is aborted.
      if (file.exists()) {
        publishProgress(null, "Deleting Previous Database..");
        if (!file.delete()) {
          publishProgress(null, "Previous Database Deletion Failed!");
          return false;
        } else {
          File shmFile = new File(file.getAbsolutePath() + "-shm");
          File walFile = new File(file.getAbsolutePath() + "-wal");
          File journalFile = new File(file.getAbsolutePath() + "-journal");
          shmFile.delete();
          walFile.delete();
          journalFile.delete();
          publishProgress(null, "Deleted!");
        }
      }
      return copyDatabase(file);
    }

    /**
     * On success the back press runs 1000 ms later, when databaseReady is already true, so it
     * leaves for the "from" screen.
     */
    @Override protected void onPostExecute(Boolean success) {
      if (!success) {
        activityRef.get().retry.setVisibility(View.VISIBLE);
      } else {
        activityRef.get().status.setText("Hola, Database Ready!");
        activityRef.get().getPreferences().setCurrentDbVersion(App.AppConstants.dbVersion);
        activityRef.get().databaseReady = true;
        new Handler().postDelayed(() -> activityRef.get().onBackPressed(), 1000);
      }
    }

    @Override
    protected void onProgressUpdate(String... values) {
      // values[0] holds a percent string such as "25", which also sets the bar; when it is null,
      // values[1] is the message to show.
      if (values[0] != null) {
        activityRef.get().status.setText(String.format("%s Completed", values[0]));
        activityRef.get().progress.setProgress(Integer.valueOf(values[0]));
      } else {
        activityRef.get().status.setText(values[1]);
      }
    }

    /**
     * Runs before every task, including retries, so the bar and the status text start from zero
     * each time.
     */
    @Override protected void onPreExecute() {
      activityRef.get().progress.setProgress(0);
      activityRef.get().status.setText("Copy starting..");
    }
  }
}
