package com.garberia.epaper.chrismon.auth;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.library.operation.Operation;
import com.garberia.epaper.chrismon.library.operation.OperationManager;
import com.garberia.epaper.chrismon.library.operation.SignIn;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * The sign-in dialog. Its activity signs in (ISignInHandler); the dialog shows a failed attempt's
 * message and closes once signed in.
 */
public class AuthenticationFragment extends DialogFragment
{
	@Inject ThreadUtils _threadUtils;
	@Inject OperationManager _operationManager;

	private TextView _error;

	public AuthenticationFragment()
	{
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().setTitle(R.string.auth_title);
		View view = inflater.inflate(R.layout.auth_fragment, container, false);
		final EditText username = (EditText) view.findViewById(R.id.auth_username);
		final EditText password = (EditText) view.findViewById(R.id.auth_password);
		_error = (TextView) view.findViewById(R.id.auth_error);

		view.findViewById(R.id.auth_sign_in).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_error.setVisibility(View.GONE);
				SignIn signIn = ((ISignInHandler) getActivity()).signIn(username.getText().toString(), password.getText().toString());
				// null: another operation runs, and the activity signs in once it is removed.
				if (signIn != null)
				{
					signIn.getRemovedSignal().addOnce(_signInDoneHandler);
					// A quick failure may be over before the handler is added
					if (!_operationManager.getCurrentOperations().containsKey(signIn.getId()))
					{
						_signInDoneHandler.onDispatch(signIn);
					}
				}
			}
		});
		return view;
	}

	/**
	 * Runs on the operation's thread; the dialog is updated on the UI thread.
	 */
	private final Signal.Handler<Operation<Void>> _signInDoneHandler = new Signal.Handler<Operation<Void>>()
	{
		@Override
		public void onDispatch(final Operation<Void> operation)
		{
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (!isAdded())
					{
						return;
					}
					if (operation.getThrowable() == null)
					{
						dismiss();
					}
					else
					{
						_error.setText(operation.getThrowable().getMessage());
						_error.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	};
}
