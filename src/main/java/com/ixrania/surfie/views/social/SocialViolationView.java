/*
 * Renders one social violation, either as a compact inline row or as a dialog card that can sit in
 * a stack. The constructor fixes the variant, inflates the matching layout and reads the card
 * sizes. For a stacked dialog card, it also attaches a StackedCardTouchListener to the card's
 * scrolling child. setData then fills the inflated child views: the avatar and network icon
 * always, then either the tags, chat name and message list (dialog) or the direction line
 * (compact), then the risk badge, poll marker, time and social user id. The card getters give the
 * sizes and visible-card limit that the stacked container uses.
 */
package com.ixrania.surfie.views.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.RiskLevel;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ChatMessageResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationParticipantsResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.enums.GlobalDefinitions;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.GlideImageGetter;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.SocialViolationMessageListAdapter;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.utils.Utility;
import com.ixrania.surfie.views.IViolationView;
import com.ixrania.surfie.views.RoundRectRelativeLayout;
import com.ixrania.surfie.views.baseviews.IStackedCard;
import com.ixrania.surfie.views.baseviews.StackedCardTouchListener;
import com.ixrania.surfie.views.basic.CustomTextView;
import com.ixrania.surfie.views.basic.ProfanityTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * view that shows 1 social violation
 */
@SuppressLint("ViewConstructor")
public final class SocialViolationView extends RoundRectRelativeLayout implements IViolationView, IStackedCard {
    //region Private Fields
    private static final int MAX_VISIBLE_CARDS = 10;
    /**
     * Fixed at construction; it chooses the layout, the rounded shadow background and which
     * branches of setData run.
     */
    private final        boolean mDialogVersion;
    /**
     * Card geometry is read from resources in getDimensions and reported through the IStackedCard
     * getters.
     */
    private int mRadius;
    private int mCardWidth;
    private int mCardHeight;
    private int mCardOffset;
    /**
     * Starts empty and is overwritten by setData with the violation's value, which may be null.
     */
    private String mSocialUserId = "";
    //endregion

    //region Constructors
    /**
     * Creates the non-dialog version of the view.
     *
     * @param context the context.
     */
    public SocialViolationView(Context context) {
        // Compact variant: no dialog layout, no stack listener, not chat.
        this(context, false, null, false, false);
    }

    /**
     * The real constructor.
     *
     * @param context                a context.
     * @param dialogVersion          If true, instantiate the view as a dialog.
     * @param stackedCardEventlinestener the cal back for <code>StackedCardsView</code>
     * @param isStackedCard          is the card part of StackedCards.
     * @param isChat                 is the violation from a chat.
     */
    public SocialViolationView(Context context, boolean dialogVersion, StackedCardTouchListener.IStackedCardEventListener stackedCardEventlinestener, boolean isStackedCard, boolean isChat) {
        super(context);
        mDialogVersion = dialogVersion;
        // Dimensions are read first because the radius is needed just below.
        getDimensions(isChat);
        if (mDialogVersion) {
            setRadius(mRadius);
            setBackgroundResource(R.drawable.social_view_shadow_background);
        }
        // The layout is inflated into this view itself, so later findViewById calls search it.
        RelativeLayout.inflate(context, mDialogVersion ? R.layout.social_violation_dialog_view : R.layout.social_violation_view, this);

        // Only dialog cards in a multi-card stack get the touch listener. It goes on
        // profanity_scroll for chat cards and on profanity_recyclerview otherwise.
        if (mDialogVersion && isStackedCard) {
            StackedCardTouchListener cardTouchListener = new StackedCardTouchListener(getContext(), stackedCardEventlinestener, this, true);
            if (isChat) {
                findViewById(R.id.profanity_scroll).setOnTouchListener(cardTouchListener);
            } else {
                findViewById(R.id.profanity_recyclerview).setOnTouchListener(cardTouchListener);
            }
        }
    }
    //endregion

    //region Private Methods

    private void getDimensions(boolean isChat) {
        Resources res = getResources();
        mRadius = res.getDimensionPixelSize(R.dimen.social_violation_dialog_radius);
        mCardWidth = Utility.getWidthForSocialViolationDialog(getContext());
        // Chat cards use a separate height dimension.
        if (isChat) {
            mCardHeight = res.getDimensionPixelSize(R.dimen.social_violation_dialog_height_size_for_chat);
        } else
            mCardHeight = res.getDimensionPixelSize(R.dimen.social_violation_dialog_height_size);
        mCardOffset = res.getDimensionPixelSize(R.dimen.social_violation_dialog_card_offset);
    }

    /**
     * Merges the previous messages, the profane message and the next messages; num is the profane
     * message's index. With one earlier message, [p0, X, n0] has num 1, so an empty entry is
     * inserted at the front: [E, p0, X, n0].
     */
    private List<ChatMessageResponseEntity> getProfanityList(ViolationResponseEntity violation) {
        // combine all
        List<ChatMessageResponseEntity> profanityArr = new ArrayList<ChatMessageResponseEntity>(violation.getMessages().getPrevMsg());
        profanityArr.add(violation.getMessages().getProfanity());
        int num = profanityArr.size() - 1;
        profanityArr.addAll(violation.getMessages().getNextMsg());

        // pad with an empty entry so the highlighted text is not at the edge
        if (num <= 1) {
            for (int i = 0; i < (1); i++) {
                profanityArr.add(i, new ChatMessageResponseEntity());
            }
        } else if (num >= profanityArr.size() - 1) {
            for (int i = 0; i < (1); i++) {
                profanityArr.add(new ChatMessageResponseEntity());
            }
        }

        return profanityArr;
    }

    /**
     * @param participants the participants in the social violation.
     * @param dir          the direction of the social violation in its data.
     */
    private void setDirectionText(ViolationParticipantsResponseEntity participants, ViolationDirection dir) {
        // Null participants leave the direction text unchanged.
        if (participants == null) {
            return;
        }

        String fromName = "";
        String toName = "";
        switch (dir) {
            case INCOMING:
                fromName = participants.getFrom().getName();
                if (participants.getTo() != null && participants.getTo().length > 0) {
                    toName = participants.getTo()[0].getName();
                }
                break;

            case OUTGOING:
                fromName = participants.getFrom().getName();
                if (participants.getTo() != null && participants.getTo().length > 0) {
                    toName = participants.getTo()[0].getName();
                }
                break;

            case UNKNOWN:
            default:
                if (participants.getFrom() != null) {
                    fromName = participants.getFrom().getName();
                }

                if (participants.getTo() != null && participants.getTo().length > 0) {
                    toName = participants.getTo()[0].getName();
                }
                break;
        }

        // A missing or empty sender name is replaced by the localized no-name string.
        String unknown = getResources().getString(R.string.no_name);
        String fromTitle = participants.getFrom() != null ? participants.getFrom().getTitle() : "";
        String structure;

        // sometimes fromName is null or toName is an empty string

        if (fromName == null || fromName.isEmpty()) {
            fromName = unknown;
        }

        // With no recipient name, the one-direction format uses the sender's title and name.
        // Otherwise the two-party format also uses the first recipient's title and name.
        if (toName == null || toName.isEmpty()) {
            structure = String.format(getResources().getString(R.string.social_violation_one_direction), fromTitle, fromName);
        } else {
            structure = String.format(getResources().getString(R.string.social_violation_direction), fromTitle, fromName, participants.getTo()[0].getTitle(), toName);
        }

        try {
            SpannableStringBuilder descriptionText = new SpannableStringBuilder(structure);
            // Names are found by their first occurrence in the formatted text. A name not found
            // gives -1, setSpan then throws, and the catch below shows the unstyled text instead.
            int fromStart = structure.indexOf(fromName);
            int fromEnd = fromStart + fromName.length();
            descriptionText.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.SocialViolationDialogDirectionNamesText),
                                    fromStart,
                                    fromEnd,
                                    0);

            int toStart = structure.indexOf(toName);
            int toEnd = toStart + toName.length();
            descriptionText.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.SocialViolationDialogDirectionNamesText),
                                    toStart,
                                    toEnd,
                                    0);

            ((TextView) findViewById(R.id.direction_text)).setText(descriptionText);
        } catch (Exception ex) {
            // Any failure while styling falls back to the plain formatted string, so the direction
            // line is still filled.
            Logger.ex("SocialViolationView", "setDirectionText(): ", ex);
            ((TextView) findViewById(R.id.direction_text)).setText(structure);
        }
    }

    /**
     * Set the CircleImageView image.
     *
     * @param violation the violation to fetch the image from.
     */
    private void setImage(ViolationResponseEntity violation) {
        // Without participants, neither the avatar nor the network icon is set.
        if (violation.getParticipants() == null) {
            return;
        }

        String from;
        switch (violation.getDirection()) {
            case OUTGOING:
                from = violation.getParticipants().getFrom().getImage();
                break;

            case INCOMING:
            case UNKNOWN:
            default:
                from = violation.getParticipants().getFrom() != null ? violation.getParticipants().getFrom().getImage() : null;
                break;
        }

        // Loaded with the application context; the avatar_fb drawable shows while loading and when
        // the load fails.
        CircleImageView imageView = findViewById(R.id.picture);
        //noinspection deprecation
        Glide.with(getContext().getApplicationContext())
             .load(from)
             .placeholder(R.drawable.avatar_fb)
             .error(R.drawable.avatar_fb)
             .into(imageView);

        NetworkImageView socialType = findViewById(R.id.typeImage);
        // The icon URL comes from a template whose PS_SOCIAL_TYPE token is replaced by the
        // violation's social type number.
        String icon = GlobalDefinitions.gSocialLogoTinyImg.replace("PS_SOCIAL_TYPE", String.valueOf(
                violation.getSocialType()));
        socialType.setImageUrl(icon, Communicator.getInstance().getImageLoader());

    }

    /**
     * Handles if poll message type or not
     *
     * @param socialType 1 if the violation is a poll message.
     */
    private void setPollTypeView(int socialType) {
        TextView pollTypeText = findViewById(R.id.pollTypeTextView);
        // Only the value 1 shows the poll marker; any other value removes it from the layout.
        if (socialType == 1) {
            pollTypeText.setVisibility(View.VISIBLE);
        } else {
            pollTypeText.setVisibility(View.GONE);
        }
    }


    /**
     * Set the message list.
     *
     * @param violation the violation to fetch the list from.
     */
    private void setProfanityMessageList(ViolationResponseEntity violation) {
        // Same merge and padding as getProfanityList, but num is incremented when an entry is
        // inserted at the front, so it still points at the profane message. For [X, n0, n1], num
        // goes from 0 to 1 in [E, X, n0, n1], and the adapter receives that index.
        if (violation == null) {
            return;
        }
        // combine all
        List<ChatMessageResponseEntity> profanityArr = new ArrayList<ChatMessageResponseEntity>(violation.getMessages().getPrevMsg());
        profanityArr.add(violation.getMessages().getProfanity());
        int num = profanityArr.size() - 1;
        profanityArr.addAll(violation.getMessages().getNextMsg());

        // pad with an empty entry so the highlighted text is not at the edge
        if (num <= 1) {
            for (int i = 0; i < (1); i++) {
                num++;
                profanityArr.add(i, new ChatMessageResponseEntity());
            }
        } else if (num >= profanityArr.size() - 1) {
            for (int i = 0; i < (1); i++) {
                profanityArr.add(new ChatMessageResponseEntity());
            }
        }
        // set the data to the list
        RecyclerView messagesList = findViewById(R.id.profanity_recyclerview);
        SocialViolationMessageListAdapter messageAdapter = new SocialViolationMessageListAdapter(profanityArr, num);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        if (messagesList != null) {
            messagesList.setLayoutManager(linearLayoutManager);
            messagesList.setAdapter(messageAdapter);
        }

        // The lambda needs an effectively final copy of num.
        int finalNum = num;
        // The scroll is posted so it runs after the list is laid out. It places the profane
        // message 275 pixels from the top.
        messagesList.post(() -> linearLayoutManager.scrollToPositionWithOffset(finalNum, 275));
    }

    /**
     * Set the risk level and its color - high risk will be red letters inside a red bordered oval.
     *
     * @param riskLevel the risk level of the violation.
     */
    private void setRiskLevel(RiskLevel riskLevel) {
        // set risk
        TextView riskLevelText = findViewById(R.id.risk_level);
        // The text is the risk level's localized string.
        SpannableString spannableString = new SpannableString(riskLevel.getString(getContext()));
        switch (riskLevel) {
            // High risk gets red text inside the high-risk border; medium, low and unknown get
            // plain text in the default border; any other value hides the badge.
            case HIGH_RISK:
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.profanity)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                riskLevelText.setText(spannableString);
                riskLevelText.setBackgroundResource(R.drawable.risk_border_high_risk);
                break;

            case MEDIUM_RISK:
            case LOW_RISK:
            case UNKNOWN:
                riskLevelText.setText(spannableString);
                riskLevelText.setBackgroundResource(R.drawable.risk_border);
                break;

            default:
                riskLevelText.setVisibility(View.GONE);
                break;
        }
    }

    private void setTagsAndChatName(ViolationResponseEntity violation) {
        CustomTextView tagsView = findViewById(R.id.tags);
        CustomTextView chatName = findViewById(R.id.chatNameText);
        CustomTextView personalInformation = findViewById(R.id.personalInformation);

        // Nothing is set unless the violation and all three target views exist.
        if (violation == null || (tagsView == null) || chatName == null || personalInformation == null) {
            return;
        }

        personalInformation.setText(violation.getDescription());
        SpannableStringBuilder chatNameText;
        // For social type 1 the sender's name, when there is a sender, stands in for the chat name.
        if (violation.getSocialType() == 1 && violation.getParticipants() != null && violation.getParticipants().getFrom() != null) {
            chatNameText = new SpannableStringBuilder(violation.getParticipants().getFrom().getName());
        } else {
            chatNameText = new SpannableStringBuilder(violation.getChatName());
        }
        chatNameText.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.SocialViolationDialogDirectionNamesText), 0, chatNameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatName.setText(chatNameText);

        SpannableStringBuilder tagsStringBuilder = new SpannableStringBuilder();
        // Builds HTML from the category string in a centered span, a non-breaking space, and one
        // img tag per icon. GlideImageGetter supplies the images, and two spaces are prepended to
        // the result.
        String tagsText = "<span style=\"text-align: center\">" + violation.getCategoriesString(getContext()) + "</span> &nbsp;";
        for (String icon : violation.getIconsList()) {
            tagsText = tagsText.concat("<img src ='" + icon + "'/>");
        }
        Spanned html = Html.fromHtml(tagsText, new GlideImageGetter(tagsView), null);
        tagsStringBuilder.append("  ").append(html);
        tagsView.setText(tagsStringBuilder);
    }

    /**
     * Set the time text of the violation.
     *
     * @param time the time in milliseconds from the epoch.
     */
    private void setTime(long time) {
        // Only the dialog layout shows a time; a zero or negative time clears the text.
        if (!mDialogVersion) {
            return;
        }
        TextView textView = findViewById(androidx.media.R.id.time);
        String timeStr = time > 0 ? TimeUtil.getDateString(time, getContext().getString(R.string.social_violation_time_format)) : "";
        textView.setText(timeStr);
    }
    //endregion

    //region Getters & Setters

    @Override
    public int getCardHeight() {
        return mCardHeight;
    }

    @Override
    public int getCardOffset() {
        return mCardOffset;
    }

    @Override
    public int getCardWidth() {
        return mCardWidth;
    }

    @Override
    public int getMaxVisibleCards() {
        // A stack draws at most 10 of these cards at once.
        return MAX_VISIBLE_CARDS;
    }

    public String getSocialUserId() {
        return mSocialUserId;
    }

    /**
     * Set the content of the view
     *
     * @param violation the violation to set the data from.
     */
    @Override
    public void setData(ViolationResponseEntity violation) {
        // A null violation leaves every field as it was.
        if (violation == null) {
            return;
        }

        // A dialog card for social type 1 shows the scrolling text and time, and hides the
        // description, tags and message list.
        if (mDialogVersion && violation.getSocialType() == 1) {
            findViewById(R.id.profanity_scroll).setVisibility(VISIBLE);
            findViewById(R.id.personalInformation).setVisibility(GONE);
            findViewById(androidx.media.R.id.time).setVisibility(VISIBLE);
            findViewById(R.id.tags).setVisibility(GONE);
            findViewById(R.id.profanity_recyclerview).setVisibility(GONE);
        }

        ProfanityTextView text = findViewById(R.id.profanity);

        if (text != null) {
            text.setText(violation.getText(), violation.getProfanities(), !mDialogVersion);
        }

        setImage(violation);
        // Dialog cards get tags, chat name and the message list; compact rows get the direction
        // line instead.
        if (mDialogVersion) {
            setTagsAndChatName(violation);
            setProfanityMessageList(violation);
        } else {
            setDirectionText(violation.getParticipants(), violation.getDirection());
        }
        setRiskLevel(violation.getRisk());
        setPollTypeView(violation.getIsPollType());
        setTime(violation.getTime());
        setSocialUserId(violation.getSocialUserId());
    }

    @Override
    public void setShade(float shade) {
        // The stack's shade value is applied directly as the card's alpha.
        setAlpha(shade);
    }

    @Override
    public void respondToClicks(boolean respondToClicks) {
        // input is ignored.
    }
    public void setSocialUserId(String socialUserId) {
        mSocialUserId = socialUserId;
    }
    //endregion
}
