/*
 * Ties a fresh UserValidation model to the shared BaseRequestModelTask, so user validation runs as
 * that base task and takes no input and yields no result values.
 */
package br.com.obnelia.batepapo.controller.uservalidation;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.uservalidation.UserValidation;

/**
 * Classe de Controller para Validação de Usuário
 *
 */
public class UserValidationTask extends BaseRequestModelTask<Void, Void>
{
  public UserValidationTask(AsyncTaskListener asyncTaskListener, Context context)
  {
    super(new UserValidation(), asyncTaskListener, context);
  }
}
