/*
 * Reads the unsent logs from the local log database on the io scheduler, sends them to the log
 * service in one request and deletes them locally once the server accepts them. The Single emits
 * TRUE when the list is empty and the request's success flag after a send. It emits FALSE when
 * sending throws, and an error when the data source is missing or the read fails. Disposables for
 * the read and the delete share one CompositeDisposable, which is disposed when the delete
 * finishes or fails.
 */
package br.com.obnelia.dna.collectors;

import android.app.Application;

import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.log.database.LogDataSource;
import br.com.obnelia.dna.rest.LogServices;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UnsentLogsUploader implements SingleOnSubscribe<Boolean> {
    /**
     * Null when the uploader was built without an Application; subscribe then emits an error
     * rather than dereferencing it.
     */
    public final LogDataSource logDataSource;

    /**
     * Construct {@link UnsentLogsUploader} instance.
     *
     * @param application used to build the log data source.
     */
    public UnsentLogsUploader (Application application) {
        if (application != null) {
            this.logDataSource = LogDataSource.buildLogDataSource(application);
        } else {
            this.logDataSource = null;
        }
    }

    private void uploadLogs(CompositeDisposable compositeDisposable, SingleEmitter<Boolean> emitter, List logs) {
        if (!logs.isEmpty()) {
            try {
                // Any exception from building or sending the request lands in the catch, emits
                // FALSE and leaves the logs stored for a later attempt.
                boolean sent = new LogServices().sendLogs(Logger.buildLogRequest(logs)).isSuccessful();
                if (sent) {
                    // The delete runs asynchronously, and the result is emitted without waiting
                    // for it; either outcome of the delete disposes the whole composite.
                    Disposable disposable = logDataSource.deleteLogs(logs).subscribe(compositeDisposable::dispose, throwable -> compositeDisposable.dispose());
                    compositeDisposable.add(disposable);
                }
                emitter.onSuccess(sent);
            } catch (Exception exception) {
                emitter.onSuccess(Boolean.FALSE);
            }
        } else {
            emitter.onSuccess(Boolean.TRUE);
        }
    }

    @Override
    public void subscribe(@NonNull SingleEmitter<Boolean> emitter){
        if (logDataSource != null) {
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            final Disposable disposable = logDataSource.getUnsentLogs()
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            logs -> uploadLogs(compositeDisposable, emitter, logs),
                            emitter::onError
                    );
            compositeDisposable.add(disposable);
        } else {
            emitter.onError(new RuntimeException("LogDataSource not initialized!"));
        }
    }
}
