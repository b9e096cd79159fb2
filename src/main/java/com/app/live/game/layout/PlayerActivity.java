/*
 * Runs a live quiz screen: it plays an HLS video stream, keeps a WebSocket open to the competition
 * server, and shows chat, question, answer and winner views that are driven by the messages that
 * arrive. onResume opens the socket and starts the player, and onPause closes the socket and
 * releases the player, so both exist only while the screen is in the foreground. Incoming text
 * frames are turned into SocketMessage objects and dispatched by statusId in
 * SocketListener.onMessage, and every outgoing frame goes through sendMessage as a SendModel. The
 * fields currentQuestion, selectedOption, canAnswer and retryAllowed carry state from a question
 * message (341) to the answer message (342) that follows it.
 */
package com.app.live.game.layout;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.a.a.g;
import com.app.live.game.R;
import com.app.live.game.adapter.CommentAdapter;
import com.app.live.game.adapter.FinalWinnerAdapter;
import com.app.live.game.model.Answer;
import com.app.live.game.model.Comment;
import com.app.live.game.model.MatchWinner;
import com.app.live.game.model.Profile;
import com.app.live.game.model.Question;
import com.app.live.game.model.SendModel;
import com.app.live.game.model.SocketMessage;
import com.app.live.game.util.AppConfig;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ae;
import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.d.c;
import com.google.android.exoplayer2.j;
import com.google.android.exoplayer2.source.t;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.l;
import com.google.android.exoplayer2.util.z;
import com.google.android.exoplayer2.v;
import com.google.android.exoplayer2.x;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.f;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Implements OnMenuItemClickListener so the quality menu opened by showMenu reports the user's
 * choice back to onMenuItemClick in this same activity.
 */
public class PlayerActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {


    /**
     * Read once in onCreate. Its username labels comments the user writes and filters the user's
     * own comments out of incoming status 221 messages.
     */
    private Profile profile;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.comment)
    EditText comment;
    @BindView(R.id.player_view)
    PlayerView playerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.onlineUsers)
    TextView onlineUsers;
    @BindView(R.id.sendComment)
    ImageView sendComment;
    @BindView(R.id.close_winner)
    ImageView closeWinner;
    @BindView(R.id.timeout)
    TextView timeout;
    @BindView(R.id.winner_list)
    RecyclerView winnerList;
    @BindView(R.id.winner_view)
    View winnerView;

    @BindView(R.id.imgHideChat)
    ImageView imgHideChat;

    @BindView(R.id.imgOptions)
    ImageView imgOptions;

    /**
     * Replaced on every connectSocket call. onFailure compares its failed socket against this
     * field to tell whether that socket is still the current connection.
     */
    private WebSocket socket;
    /**
     * A new client is built for each connection attempt.
     */
    private OkHttpClient client;
    private CommentAdapter commentAdapter;
    /**
     * Null after releasePlayer. loadVideo assigns a new instance each time it runs.
     */
    private ae player;
    /**
     * Set from each 341 message and read later by showAnswer, which does nothing while this
     * question has no text for option A.
     */
    private Question currentQuestion;
    /**
     * connectSocket chooses between this URL and socketUrl according to AppConfig.useTestServer.
     * Both are built once, when the class loads.
     */
    private static final String testSocketUrl = "wss://" + g.b("BASE_URL", "testapi.game.example") + "/api/v1/socket/competition";
    private static final String socketUrl = "wss://" + g.b("BASE_URL", "api.game.example") + "/api/v1/socket/competition";
    private String currentUrl = "";
    /**
     * 0 means the user has not answered. 1, 2 and 3 stand for options A, B and C and match the
     * digit sent after the question id. showQuestion resets it to 0, and so do messages 353 and
     * 359.
     */
    private int selectedOption = 1;
    private FinalWinnerAdapter winnerAdapter;
    /**
     * A boxed Boolean that is null until the first onResume. It is set true in onResume and false
     * in onPause, and the reconnect in onFailure checks it.
     */
    private Boolean resumed;
    /**
     * Gate for the send button. It is false during the 20 s cooldown that follows each tap.
     */
    private Boolean canSend;
    /**
     * Tracks which way the next tap on imgHideChat slides the chat list.
     */
    private Boolean chatHidden;
    private FirebaseAnalytics analytics;
    /**
     * Cleared when the player is eliminated, either by a wrong answer while retryAllowed is false
     * or by status 353 or 359. Only onCreate sets it back to true.
     */
    private boolean canAnswer;
    /**
     * Cleared when each question (341) arrives. A 381 received after that turns the next wrong
     * answer into a lifeline dialog instead of an elimination.
     */
    private boolean retryAllowed = false;
    /**
     * Sent with the analytics events in logItemView and logLevelUp.
     */
    private String mobile;
    // 0 = auto, 1 = low, 2 = high quality
    private static int selectedQuality = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        analytics = FirebaseAnalytics.getInstance(this);
        mobile = (String) g.a("MOBILE");
        profile = (Profile) g.a("PROFILE");
        ButterKnife.a(this);
        // The field is static and would otherwise keep the last menu choice across activity
        // instances, so it is reset to automatic quality on every create.
        selectedQuality = 0;
        // Keeps the display awake for the whole live show, since the user may only watch for long
        // stretches without touching the screen.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A placeholder, so currentQuestion is never null before the first 341 message arrives.
        currentQuestion = new Question();
        winnerView.setVisibility(View.GONE);
        canAnswer = true;
        canSend = true;
        chatHidden = false;

        // Must run before anything calls addComment, because addComment uses commentAdapter. The
        // socket, which delivers comments, is opened later in onResume.
        setupCommentList();
        setupChatToggle();

        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // While the cooldown is running, taps do nothing: there is no send, no
                    // keyboard hiding and no new timer.
                    if (canSend) {

                        String commentText = comment.getText().toString();
                        if (!commentText.isEmpty()) {

                            // The input is cleared before sending. The text was already copied
                            // into commentText.
                            comment.setText("");
                            // Uses status 221, the same code that incoming chat uses. The comment
                            // is added to the list locally because onMessage skips server copies
                            // that carry this user's username.
                            sendMessage("1534521934", commentText, 221);

                            // This local variable named comment shadows the EditText field until
                            // the end of the block.
                            final Comment comment = new Comment();
                            comment.text = commentText;
                            comment.username = profile.username;
                            comment.profile = profile.imageUrl;
                            addComment(comment);

                            if (AppConfig.chatLoadTest) {
                                // Test mode: repeat the comment every 100 ms for five seconds
                                canSend = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With 5000 ms total and a 100 ms interval, about 50
                                        // frames go out. Each one appends the remaining
                                        // milliseconds, for example "hi4900", so every frame
                                        // carries different text.
                                        new CountDownTimer(5000, 100) {
                                            @Override
                                            public void onTick(long l) {
                                                sendMessage("1534521934", commentText + l, 221);
                                            }

                                            @Override
                                            public void onFinish() {
                                            }
                                        }.start();
                                    }
                                });
                            }
                        }

                        // Hiding the keyboard and the 20 s cooldown happen even when the text was
                        // empty.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // The button is dimmed to 10% opacity. A Handler created on the UI thread
                        // restores it and re-enables sending after 20000 ms.
                        canSend = false;
                        sendComment.setAlpha(0.1f);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canSend = true;
                                sendComment.setAlpha(1f);
                            }
                        }, 20000);
                    }
                } catch (Exception ex) {
                }

            }
        });

        // Hides the winner panel. showWinners shows it again if another 343 message arrives.
        closeWinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                winnerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Slides the chat list 500 px down and back with a bounce. Sliding out takes 1100 ms and
     * sliding back takes 1300 ms.
     */
    private void setupChatToggle() {
        imgHideChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chatHidden == false) {

                    BounceInterpolator interpolator = new BounceInterpolator();
                    // The animation always starts from 0 or from 500, not from the list's current
                    // offset, so a tap during a running animation makes the list jump to that
                    // start value first.
                    ObjectAnimator hideChat = ObjectAnimator.ofFloat(list, "translationY", 0f, 500f);
                    hideChat.setInterpolator(interpolator);
                    hideChat.setDuration(1100).start();
                    chatHidden = true;

                } else {

                    BounceInterpolator interpolator = new BounceInterpolator();
                    ObjectAnimator showChat = ObjectAnimator.ofFloat(list, "translationY", 500f, 0f);
                    showChat.setInterpolator(interpolator);
                    showChat.setDuration(1300).start();
                    chatHidden = false;

                }



            }
        });
    }

    @Override
    protected void onResume() {

        // Set before connectSocket, so a failure callback that arrives during the connection
        // attempt already sees the activity as in the foreground.
        resumed = true;
        super.onResume();
        connectSocket();
        loadVideo();
        Log.wtf("PlayerActivity_", "onResume");
    }


    @Override
    protected void onPause() {

        resumed = false;
        super.onPause();
        // Closes with the normal-closure code 1000. The reconnect in onFailure is skipped after
        // this, because resumed is already false.
        socket.close(1000, "GoodBye!");
        // Frees the player so the next onResume can build a new one through loadVideo.
        releasePlayer();
        Log.wtf("PlayerActivity_", "onPause");
    }

    /**
     * Callers include the socket listener, which runs off the UI thread, so the adapter change and
     * the scroll are posted with runOnUiThread.
     */
    private void addComment(final Comment comment) {


        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    commentAdapter.add(comment);
                    list.a(commentAdapter.a() - 1);

                }
            });
        } catch (Exception ex) {
            Log.wtf("PlayerActivity_", ex.getMessage());
        }

    }

    /**
     * Handles status 343. It builds a List<MatchWinner> from the message's info field in two
     * steps, through the intermediate string json, and then fills a grid on the UI thread.
     */
    private void showWinners(SocketMessage socketMessage) {
        try {

            Type type = new com.google.gson.c.a<List<MatchWinner>>() {
            }.b();
            String json = new f().a(socketMessage.info);
            final List<MatchWinner> list = new f().a(json, type);


            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A new adapter and a two-column grid are set up on every call, so a later 343
                    // replaces the earlier winners instead of adding to them.
                    winnerAdapter = new FinalWinnerAdapter();
                    GridLayoutManager layoutManager = new GridLayoutManager(PlayerActivity.this, 2);
                    winnerList.setLayoutManager(layoutManager);
                    winnerList.setAdapter(winnerAdapter);


                    for (MatchWinner winner : list) {
                        winnerAdapter.add(winner);
                    }
                    if (winnerAdapter.a() > 0) {
                        winnerView.setVisibility(View.VISIBLE);

                    }

                }
            });


        } catch (Exception ex) {
            Log.wtf("PlayerActivity_", ex.getMessage());
        }

    }

    /**
     * Every outgoing frame goes through here. A SendModel made of the event id, the text and the
     * status id is sent on the current socket, and then an analytics item is logged with only the
     * status id.
     */
    private void sendMessage(String eventId, String comment, int statusId) {
        // The identification claim (211) is a credential and stays out of the log
        if (statusId != 211) {
            Log.wtf("PlayerActivity_/sent -> ", comment);
        }
        SendModel sendModel = new SendModel(eventId, comment, statusId);


        // Reads the field at call time, so after a reconnect the frames go to the new connection.
        this.socket.send(new f().a(sendModel));

        if (statusId != 211) {
            Log.wtf("PlayerActivity_raw /sent -> ", new f().a(sendModel));
        }
        // Runs for every status, including 211. Only the number and the label reach analytics.
        logItemView(statusId, "socket_send");
    }

    /**
     * Called from onResume and from the delayed reconnect in onFailure. Each call creates a new
     * client and a new SocketListener, and the SocketListener receives all callbacks for that
     * connection.
     */
    private void connectSocket() {

        if (AppConfig.useTestServer) {
            currentUrl = testSocketUrl;
        } else {
            currentUrl = socketUrl;
        }

        try {
            this.client = new OkHttpClient();

            Request request = new Request.Builder().url(currentUrl).build();
            SocketListener listener = new SocketListener();
            this.socket = this.client.newWebSocket(request, listener);
            client.dispatcher().executorService().shutdown();

        } catch (Exception ex) {
            Log.wtf("PlayerActivity_", ex.getMessage());
        }

    }

    /**
     * Called from the socket thread whenever a message carries a users value. The count is shown
     * with a suffix, and the text is set on the UI thread.
     */
    private void showOnlineUsers(final String count) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onlineUsers.setText(count + " نفر");
            }
        });
    }


    /**
     * The adapter starts from an empty list. New items reach it only through addComment.
     */
    private void setupCommentList() {
        ArrayList<Comment> comments = new ArrayList<>();
        list.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(comments, this);
        list.setAdapter(commentAdapter);
    }

    /**
     * Countdown value for the question dialog that is currently open. Each showQuestion resets it
     * to 10, and it drops by one on each tick.
     */
    int secondsLeft = 10;

    /**
     * Shows a dialog that cannot be cancelled, with the question and three options, and runs a 10
     * s countdown. A tap sends the choice through sendPlainMessage as "<question id>;<option
     * number>".
     */
    void showQuestion(final Question question) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secondsLeft = 10;
                View questionView = LayoutInflater.from(PlayerActivity.this).inflate(R.layout.view_question, null);
                final android.support.v7.app.b dialog = new android.support.v7.app.b.a(PlayerActivity.this).b();

                final TextView optionA = questionView.findViewById(R.id.a);
                final TextView optionB = questionView.findViewById(R.id.b);
                final TextView optionC = questionView.findViewById(R.id.c);
                TextView questionText = questionView.findViewById(R.id.q);
                final TextView second = questionView.findViewById(R.id.second);

                optionA.setText(question.a);
                optionB.setText(question.b);
                optionC.setText(question.c);
                questionText.setText(question.q);

                optionA.setEnabled(true);
                optionB.setEnabled(true);
                optionC.setEnabled(true);
                // Reset so that showAnswer reports the question as unanswered unless an option is
                // tapped before the answer message arrives.
                selectedOption = 0;

                optionA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An eliminated player (canAnswer false) only gets a toast, and nothing is
                        // sent to the server.
                        if (canAnswer) {
                            // Disabling the other two options keeps the user from switching to a
                            // different answer.
                            optionB.setEnabled(false);
                            optionC.setEnabled(false);
                            view.setBackground(getResources().getDrawable(R.drawable.bg_choice));
                            ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                            // Example: for question id 17, tapping option A sends "17;1" with
                            // status 231.
                            String result = question.id + ";" + "1";
                            sendPlainMessage(result);
                            selectedOption = 1;
                        } else {
                            Toast.makeText(PlayerActivity.this, "شما از دور مسابقه خارج شده اید", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

                optionB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (canAnswer) {
                            optionA.setEnabled(false);
                            optionC.setEnabled(false);
                            view.setBackground(getResources().getDrawable(R.drawable.bg_choice));
                            ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                            String result = question.id + ";" + "2";
                            sendPlainMessage(result);
                            selectedOption = 2;
                        } else {
                            Toast.makeText(PlayerActivity.this, "شما از دور مسابقه خارج شده اید", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

                optionC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (canAnswer) {
                            optionA.setEnabled(false);
                            optionB.setEnabled(false);
                            view.setBackground(getResources().getDrawable(R.drawable.bg_choice));
                            ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                            String result = question.id + ";" + "3";
                            sendPlainMessage(result);
                            selectedOption = 3;
                        } else {
                            Toast.makeText(PlayerActivity.this, "شما از دور مسابقه خارج شده اید", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

                playSound("tick_tock");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.a(questionView);
                dialog.show();

                // Runs for 10000 ms with ticks every 1000 ms. secondsLeft counts down on its own
                // rather than from millisUntilFinished, and onFinish forces the label to 0.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        secondsLeft--;
                        second.setText(secondsLeft + "");
                    }

                    public void onFinish() {
                        second.setText("0");
                        // The timeout banner is brought in front of the dialog and stays for 2000
                        // ms, then the dialog is dismissed and the banner is hidden.
                        timeout.setVisibility(View.VISIBLE);
                        timeout.bringToFront();
                        playSound("ding");

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // Inside the Runnable, cancel() resolves to the enclosing
                                // CountDownTimer.
                                cancel();
                                timeout.setVisibility(View.GONE);
                            }
                        }, 2000);

                    }
                }.start();
            }
        });
    }

    /**
     * Handles status 342. It reuses the stored question's texts and adds the per-option values
     * from answer.am, so it runs only when currentQuestion has text for option A.
     */
    private void showAnswer(final Answer answer) {

        if (currentQuestion != null && currentQuestion.a != null && !currentQuestion.a.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    View answerView = LayoutInflater.from(PlayerActivity.this).inflate(R.layout.view_answer, null);
                    final android.support.v7.app.b dialog = new android.support.v7.app.b.a(PlayerActivity.this).b();

                    TextView optionA = answerView.findViewById(R.id.a);
                    TextView optionB = answerView.findViewById(R.id.b);
                    TextView optionC = answerView.findViewById(R.id.c);
                    TextView status = answerView.findViewById(R.id.status);
                    TextView questionText = answerView.findViewById(R.id.q);

                    // Each option shows its text followed by the matching answer.am value in
                    // parentheses. For example, text X with value 12 is shown as "X (12)".
                    optionA.setText(currentQuestion.a + " (" + answer.am.a + ")");
                    optionB.setText(currentQuestion.b + " (" + answer.am.b + ")");
                    optionC.setText(currentQuestion.c + " (" + answer.am.c + ")");
                    questionText.setText(currentQuestion.q);

                    optionA.setEnabled(false);
                    optionB.setEnabled(false);
                    optionC.setEnabled(false);

                    // 0 means no option was tapped while the question was open, or the player was
                    // eliminated by 353 or 359.
                    if (selectedOption == 0) {
                        status.setText("بی پاسخ");
                    } else {

                        // correctOption and selectedOption share the 1 to 3 numbering, so
                        // comparing them directly decides right or wrong.
                        if (answer.correctOption == selectedOption) {

                            playSound("correct");
                            status.setText("درست");
                            status.setBackground(getResources().getDrawable(R.drawable.bg_correct_answer));
                            // Only correct answers are logged as a level-up.
                            logLevelUp(currentQuestion.q, "correct");

                        } else {

                            playSound("wrong");
                            status.setText("غلط");

                            // Decides what a wrong answer costs. If a retry is allowed, a lifeline
                            // dialog appears and play continues. Otherwise canAnswer becomes
                            // false, which from then on blocks option taps.
                            if (retryAllowed) {
                                showLifelineDialog();
                            } else {
                                canAnswer = false;
                            }


                            status.setBackground(getResources().getDrawable(R.drawable.bg_wrong_answer));
                            // Marks the user's wrong choice in the wrong-answer style.
                            if (selectedOption == 1) {

                                optionA.setBackground(getResources().getDrawable(R.drawable.bg_wrong_answer));
                                optionA.setTextColor(getResources().getColor(R.color.colorWhite));
                            } else if (selectedOption == 2) {

                                optionB.setBackground(getResources().getDrawable(R.drawable.bg_wrong_answer));
                                optionB.setTextColor(getResources().getColor(R.color.colorWhite));
                            } else if (selectedOption == 3) {

                                optionC.setBackground(getResources().getDrawable(R.drawable.bg_wrong_answer));
                                optionC.setTextColor(getResources().getColor(R.color.colorWhite));
                            }
                        }
                    }

                    // Runs for every outcome, unanswered included, so the correct option is always
                    // highlighted.
                    if (answer.correctOption == 1) {
                        optionA.setBackground(getResources().getDrawable(R.drawable.bg_correct_answer));
                        optionA.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else if (answer.correctOption == 2) {
                        optionB.setBackground(getResources().getDrawable(R.drawable.bg_correct_answer));
                        optionB.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else if (answer.correctOption == 3) {
                        optionC.setBackground(getResources().getDrawable(R.drawable.bg_correct_answer));
                        optionC.setTextColor(getResources().getColor(R.color.colorWhite));
                    }

                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.a(answerView);
                    dialog.show();
                    // The dialog is dismissed after 9000 ms. The ticks do nothing.
                    new CountDownTimer(9000, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            dialog.dismiss();
                            cancel();
                        }
                    }.start();

                }
            });

        }


    }

    /**
     * OkHttp calls these methods on a background thread, so every UI change made from here is
     * posted with runOnUiThread or with a Handler on the main looper.
     */
    private final class SocketListener extends WebSocketListener {


        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.wtf("PlayerActivity_", "onOpen");


        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {

            Log.wtf("PlayerActivity_raw", text);
            try {

                Type type = new com.google.gson.c.a<SocketMessage>() {
                }.b();
                // A message that fails to parse ends up in the outer catch, and its status is not
                // logged to analytics.
                SocketMessage socketMessage = new f().a(text, type);

                // Any status may carry a users value, so the count is updated before the status is
                // dispatched.
                if (socketMessage.users != null) {
                    showOnlineUsers(socketMessage.users);
                }

                if (socketMessage.statusId == 311) {

                    // The server asks the client to identify itself
                    Log.wtf("PlayerActivity_", "خودتون رو معرفی کنید!؟");
                    // Replies with status 211 and the stored claim. sendMessage keeps this status
                    // out of the log.
                    sendMessage("1534520689", (String) g.a("UCLAIM"), 211);
                } else if (socketMessage.statusId == 312) {
                    Log.wtf("PlayerActivity_", "شناسایی شدید");
                } else if (socketMessage.statusId == 393) {
                    Log.wtf("PlayerActivity_", "شناسایی نشدید");
                    // A failed identification sends the claim again. Retries continue for as long
                    // as the server answers with 393.
                    sendMessage("1534520689", (String) g.a("UCLAIM"), 211);
                } else if (socketMessage.statusId == 221) {
                    try {
                        Type type221 = new com.google.gson.c.a<Comment>() {
                        }.b();
                        String json = new f().a(socketMessage.info);
                        final Comment comment = new f().a(json, type221);
                        // The sender already added their own comment locally in the send button
                        // handler, so copies that carry this username are skipped to avoid a
                        // duplicate.
                        if (!comment.username.equals(profile.username)) {
                            addComment(comment);
                        }
                    } catch (Exception ex) {
                        Log.wtf("PlayerActivity_", ex.getMessage());
                    }

                } else if (socketMessage.statusId == 341) {
                    vibrate();
                    // Clears any retry left over from an earlier round. A 381 must arrive again
                    // for this question.
                    retryAllowed = false;
                    Type type341 = new com.google.gson.c.a<Question>() {
                    }.b();
                    String json = new f().a(socketMessage.info);
                    // Stored for the 342 message, which is handled by showAnswer.
                    currentQuestion = new f().a(json, type341);
                    showQuestion(currentQuestion);
                    // This thread has no looper, so the delayed work is posted to the main looper.
                    // Starting 7 s in, it vibrates three times at 1 s intervals, near the end of
                    // the 10 s countdown.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                vibrate();
                                Thread.sleep(1000);
                                vibrate();
                                Thread.sleep(1000);
                                vibrate();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 7000);

                } else if (socketMessage.statusId == 342) {
                    Type type342 = new com.google.gson.c.a<Answer>() {
                    }.b();
                    String json = new f().a(socketMessage.info);
                    final Answer answer = new f().a(json, type342);
                    showAnswer(answer);
                } else if (socketMessage.statusId == 343) {
                    showWinners(socketMessage);
                } else if (socketMessage.statusId == 241) {
                    // Answers a 241 with a 241 carrying fixed text.
                    sendMessage("1534521934", "بله", 241);
                } else if (socketMessage.statusId == 353 || socketMessage.statusId == 359) {

                    // Eliminates the player. Clearing selectedOption makes the next answer dialog
                    // show the question as unanswered, and the info value is shown as a toast.
                    canAnswer = false;
                    selectedOption = 0;
                    final String toastMessage = new f().a(new f().a(socketMessage.info), String.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PlayerActivity.this, toastMessage, Toast.LENGTH_SHORT).show();

                        }
                    });
                } else if (socketMessage.statusId == 381) {
                    // A wrong answer in this round does not eliminate the player
                    retryAllowed = true;
                } else if (socketMessage.statusId == 382 || socketMessage.statusId == 383) {

                    // Only shows the info value as a toast and leaves the game state unchanged.
                    final String toastMessage = new f().a(new f().a(socketMessage.info), String.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PlayerActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                // Runs after any branch that completes without an exception, including statuses
                // that no branch handles.
                logItemView(socketMessage.statusId, "socket_msg");

            } catch (Exception ex) {
                Log.wtf("PlayerActivity_", ex.getMessage());
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are logged and otherwise ignored.
            Log.wtf("PlayerActivity_", "Receiving bytes");
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with normal closure 1000 so that the closing handshake
            // completes.
            webSocket.close(1000, null);
            Log.wtf("PlayerActivity_", "Closing");

        }

        @Override
        public void onFailure(final WebSocket webSocket, Throwable t, Response response) {

            // Logged to analytics first, so the failure is recorded even if the close below
            // throws.
            logSocketFailure(t);
            try {
                Log.wtf("PlayerActivity_", "socket onFailure" + t.getMessage());
                webSocket.close(1000, "GoodBye!");
            } catch (Exception ex) {

                Log.wtf("PlayerActivity_", "socket not close " + ex.getMessage());
            }


            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A 2000 ms timer with empty ticks serves as the delay before the toast and
                    // the reconnect attempt.
                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {

                            Toast.makeText(PlayerActivity.this, "سرعت اینترنت شما پایین است ممکن است از مسابقه خارج شوید", Toast.LENGTH_SHORT).show();
                            // Reconnects only while the activity is in the foreground and this
                            // failed socket is still the current one; otherwise onResume connects.
                            if (resumed && socket == webSocket) {
                                connectSocket();
                            }
                        }
                    }.start();


                }
            });
        }
    }


    /**
     * Answers use status 231, while chat uses 221.
     */
    public void sendPlainMessage(String comment) {
        sendMessage("1534521934", comment, 231);
    }

    public void playSound(String sound) {
        try {
            Uri notification = Uri.parse("android.resource://" + getPackageName() + "/raw/" + sound);
            Ringtone r = RingtoneManager.getRingtone(this, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadVideo() {

        String videoUrl = (String) g.a("VIDEO_URL");
        // Falls back to a fixed playlist when no URL is stored or the stored one is shorter than
        // 10 characters.
        if (videoUrl == null || videoUrl.length() < 10) {
            videoUrl = "https://cdn.game.example/live/tv100/playlist.m3u8";
        }
        Log.wtf("PlayerActivity_", "videoUrl=" + videoUrl);
        Uri videoURI = Uri.parse(videoUrl);
        progressBar.setVisibility(View.VISIBLE);
        l dataSourceFactory = null;
        c trackSelector = new c();
        // selectedQuality is only ever set to 0, 1 or 2, so one branch always assigns player and
        // dataSourceFactory before they are used below. Only the automatic case passes a bandwidth
        // meter to the data source factory.
        if (selectedQuality == 0) {
            trackSelector.a(trackSelector.b().a());
            trackSelector.a(trackSelector.b().b(false));
            trackSelector.a(trackSelector.b().a(false));
            player = j.a(getApplicationContext(), trackSelector);
            // Bind the player to the view.
            playerView.setPlayer(player);
            // Measures bandwidth during playback.
            com.google.android.exoplayer2.upstream.j bandwidthMeter = new com.google.android.exoplayer2.upstream.j();
            // Produces DataSource instances through which media data is loaded.
            dataSourceFactory = new l(this, z.a(this, "Exo2"), bandwidthMeter);
        } else if (selectedQuality == 2) {
            trackSelector.a(trackSelector.b().b(true));
            trackSelector.a(trackSelector.b().a(false));
            player = j.a(getApplicationContext(), trackSelector);
            // Bind the player to the view.
            playerView.setPlayer(player);
            // Produces DataSource instances through which media data is loaded.
            dataSourceFactory = new l(this, z.a(this, "Exo2"));
        } else if (selectedQuality == 1) {
            trackSelector.a(trackSelector.b().b(false));
            trackSelector.a(trackSelector.b().a(true));
            player = j.a(getApplicationContext(), trackSelector);
            // Bind the player to the view.
            playerView.setPlayer(player);
            dataSourceFactory = new l(this, z.a(this, "Exo2"));
        }


        Handler handler = new Handler();
        com.google.android.exoplayer2.source.hls.j mediaSource = new com.google.android.exoplayer2.source.hls.j(videoURI, dataSourceFactory, handler, null);
        // Prepare the player with the media source.
        player.a(mediaSource);
        player.a(true);


        player.a(new x.a() {
            @Override
            public void a(boolean playWhenReady, int playbackState) {
                // State 2 shows the spinner and state 3 hides it. Other states leave the spinner
                // as it is.
                switch (playbackState) {
                    case 2:
                        //When the video is buffering.
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        //When the video is playing.
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void a(t trackGroups, com.google.android.exoplayer2.d.g trackSelections) {
            }
            @Override

            public void a_(int value) {


            }

            @Override
            public void a(boolean isLoading) {


            }

            @Override
            public void b(boolean enabled) {


            }
            @Override
            public void b(int value) {


            }

            @Override
            public void a(af timeline, Object manifest, int reason) {

            }

            @Override
            public void a() {


            }

            @Override
            public void a(v playbackParameters) {

            }

            @Override
            public void a(ExoPlaybackException e) {
                //When there is an error
                try {
                    Log.wtf("msn", "video error : " + e.toString());
                } catch (Exception ei) {
                }
                // Any playback error rebuilds the player from scratch through restartPlayer, and
                // the new player gets a new listener.
                restartPlayer();
            }

        });
        player.a(mediaSource, true, false);

    }

    /**
     * Nulling the field turns a repeated call, for example from restartPlayer after onPause, into
     * a no-op.
     */
    private void releasePlayer() {

        if (player != null) {
            player.o();
            player = null;

        }
    }

    private void restartPlayer() {
        // Release comes first because loadVideo overwrites the player field. Without it, the old
        // instance would stay bound to nothing.
        releasePlayer();
        loadVideo();
        Toast error = Toast.makeText(this, "بارگذاری مجدد تصویر...", Toast.LENGTH_SHORT);
        error.setGravity(Gravity.CENTER, 0, 0);
        error.show();
    }

    /**
     * Inflates the quality menu anchored on v. The choice comes back through onMenuItemClick.
     */
    public void showMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.player_menu);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each known item stores its quality code (auto 0, low 1, high 2) and rebuilds the player.
        // Unknown items return false so they are not consumed.
        switch (item.getItemId()) {
            case R.id.menu_player_auto_quality: {
                selectedQuality = 0;
                restartPlayer();
                return true;
            }
            case R.id.menu_player_hi_quality: {
                selectedQuality = 2;
                restartPlayer();
                return true;
            }
            case R.id.menu_player_low_quality: {
                selectedQuality = 1;
                restartPlayer();
                return true;
            }
            default:
                return false;

        }

    }


    private void logSocketFailure(Throwable t) {
        String errorMessage = "";

        try {
            // Concatenating a null message gives the text "null" instead of an empty string.
            errorMessage += t.getMessage();
        } catch (Exception ex) {

        }

        Bundle params = new Bundle();
        // Reuses the LEVEL_END event with SUCCESS set to "SocketFail" and the error text as
        // LEVEL_NAME.
        params.putString(FirebaseAnalytics.Param.LEVEL_NAME, errorMessage);
        params.putString(FirebaseAnalytics.Param.SUCCESS, "SocketFail");
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, params);
    }

    private void logItemView(Integer statusId, String content) {


        // Exceptions are caught and logged here, so an analytics problem does not stop sendMessage
        // or onMessage.
        try {

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, statusId.toString());
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, mobile);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content);
            analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        } catch (Exception ex) {
            Log.wtf("PlayerActivity_" + "my analytics error:", ex.getMessage());
        }

    }

    private void logLevelUp(String questionLevel, String result) {
        String level = "0";

        try {
            // The level comes from the first two characters of the question with non-digits
            // removed. For example, "7. ..." gives "7" and "12) ..." gives "12". A text shorter
            // than two characters, or a null one, throws and leaves the default "0".
            level = questionLevel.substring(0, 2);
            level = level.replaceAll("\\D+", "");
        } catch (Exception ex) {
        }

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.LEVEL, level);
        params.putString(FirebaseAnalytics.Param.CHARACTER, mobile);
        params.putString(FirebaseAnalytics.Param.SUCCESS, result);
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);

    }

    private void vibrate() {

        // Vibrates for 400 ms. On API 26 and later this goes through a one-shot VibrationEffect,
        // and older versions use the plain duration call.
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(400);
        }
    }
    private void showLifelineDialog() {


        // Waits 1000 ms, which lets the answer dialog appear first, and then builds the alert on
        // the UI thread. The button has no click action.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new android.support.v7.app.b.a(PlayerActivity.this)
                                .a("پسته استفاده شد و به مسابقه بازگشتید.")
                                .a(R.drawable.ic_peste)
                                .a(true)
                                .b("باشه", null)
                                .c();
                    }
                });
            }
        }.start();
    }

}
