package br.com.obnelia.batepapo.view.components.themeitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.utils.font.FontManager;
import br.com.obnelia.batepapo.view.components.maskimageview.MaskImageView;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

/**
 * Componente pai dos itens universais de tema.
 *
 */
public class RootThemeItem extends RelativeLayout {

    /**
     * Ícone associado ao próprio item do menu.
     */
    private MaskImageView mIcon;
    /**
     * Texto de configuração que aparecerá acima ou na mesma linha do <i>título.</i>
     */
    private CustomTextView mDetailsAbove;
    /**
     * Texto de configuração do título principal da <i>ThemeItem.</i>
     */
    private CustomTextView mTitle;
    /**
     * Texto de configuração que aparecerá abaixo do <i>título.</i>
     */
    private CustomTextView mDetailsBelow;
    /**
     * Ícone de configuração apresentado no lado direito do <i>"themeitem"</i>
     */
    private MaskImageView mArrow;
    /**
     * Layout Compundo para o titulo,
     * detalhes acima e detalhes abaixo.
     * <ul>HIERARQUIA:
     * <li>HorizontalLayout;
     * <li>/VerticalLayout;
     * </ul>
     */
    private LinearLayout mTextContainer;

    /**
     * Construtor.
     *
     * @param context objeto com informa&ccedil;&otilde;es sobre o contexto atual da aplica&ccedil;&atilde;o.
     */
    public RootThemeItem(Context context) {
        this(context, null, 0);
    }

    /**
     * Construtor.
     *
     * @param context objeto com informa&ccedil;&otilde;es sobre o contexto atual da aplica&ccedil;&atilde;o.
     * @param attrs   atributos de configura&ccedil;&atilde;o da <i>ThemeItem</i>
     */
    public RootThemeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construtor.
     *
     * @param context objeto com informa&ccedil;&otilde;es sobre o contexto atual da aplica&ccedil;&atilde;o
     * @param attrs   atributos de configura&ccedil;&atilde;o da <i>ThemeItem</i>
     * @param defStyle  gerenciador de estilo
     */
    public RootThemeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot true must come before mapViews, because findViewById only
        // searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.root_theme_item, this, true);

        mapViews();
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RootThemeItem, defStyle, R.style.ThemeItemDefaultStyle);
        readAttributes(attributes);
    }

    /**
     * Assinala todas as views pertencentes a estrutura base do "root_theme_item"
     */
    private void mapViews() {
        // An id missing from root_theme_item leaves its field null. readAttributes and
        // setThemeStyle allow that, but the text setters, getters and configureNearbyStyle assume
        // the views exist.
        mIcon = (MaskImageView) findViewById(R.id.theme_root_icon);
        mTitle = (CustomTextView) findViewById(R.id.theme_root_theme_title);
        mDetailsAbove = (CustomTextView) findViewById(R.id.theme_root_details_above);
        mDetailsBelow = (CustomTextView) findViewById(R.id.theme_root_details_below);
        mArrow = (MaskImageView) findViewById(R.id.theme_root_arrow_icon);
        mTextContainer = (LinearLayout) findViewById(R.id.theme_root_texts_container);
    }

    /**
     * Lê todos os atributos de configuração da customização.
     * @param attributes array de atributos
     */
    private void readAttributes(TypedArray attributes) {
        //configura o icone
        Drawable iconDrawable = attributes.getDrawable(6);
        // Indices 0 to 8 are positions in the R.styleable.RootThemeItem array. They shift if
        // attributes are added to or removed from that styleable.
        ColorStateList mIconColor = attributes.getColorStateList(5);

        if (mIcon != null) {
            if (iconDrawable != null) {
                mIcon.setImageDrawable(iconDrawable);
            } else {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                mIcon.setVisibility(View.INVISIBLE); //desabilita a renderização dos espaços
            }

            if(mIconColor != null) {
                mIcon.setColor(mIconColor);
            }
        }

        //seta arrow
        if (mArrow != null) {
            ColorStateList mArrowColor = attributes.getColorStateList(0);

            if(mArrowColor != null) {
                mArrow.setColor(mArrowColor);
            }
            //TODO: ajustar color
        }

        //configura o titulo
        setupTextView(attributes, mTitle, 8, 7);
        //configura o preview
        setupTextView(attributes, mDetailsAbove, 2, 1);
        //configura o count
        setupTextView(attributes, mDetailsBelow, 4, 3);

        // The array is unusable after recycle, so each call to readAttributes needs a freshly
        // obtained array.
        attributes.recycle();
    }

    /**
     * Configura o texto de um campo e cor do texto.
     *
     * @param attributes customize atribrites
     * @param textView   campo texto
     * @param textId     token
     * @param colorId    token da cor
     */
    private void setupTextView(TypedArray attributes, CustomTextView textView, int textId, int colorId) {
        //set text
        if (textView != null) {
            String textRes = attributes.getString(textId);

            if (textRes != null) {
                textView.setText(textRes);
            } else {
                // GONE removes the view's space. Setting text later through setTitleText and
                // similar doesn't show the view again; the matching visibility setter must be
                // called.
                textView.setVisibility(View.GONE);
            }

            //set cor do texto
            ColorStateList colorState = attributes.getColorStateList(colorId);
            if (colorState != null) {
                textView.setTextColor(colorState);
            }
        }
    }

    /**
     * Atualiza o título do "theme_item"
     *
     * @param title texto girado
     */
    public void setTitleText(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Atualiza a visibilidade do "theme_item"
     *
     * @param visible flag
     */
    public void setTitleVisibility(int visible) {
        mTitle.setVisibility(visible);
    }

    /**
     * Atualiza os detalhes acima "theme_item"
     *
     * @param details texto girado
     */
    public void setDetailsAboveText(CharSequence details) {
        mDetailsAbove.setText(details);
    }

    /**
     * Atualiza a visibilidade do "theme_item"
     *
     * @param visible flag
     */
    public void setDetailsAboveVisibility(int visible) {
        mDetailsAbove.setVisibility(visible);
    }

    /**
     * Atualiza os detalhes abaixo do "theme_item"
     *
     * @param status texto girado
     */
    public void setDetailsBelowText(CharSequence status) {
        mDetailsBelow.setText(status);
    }

    /**
     * Atualiza a visibilidade do "theme_item"
     *
     * @param visible flag
     */
    public void setDetailsBelowVisibility(int visible) {
        mDetailsBelow.setVisibility(visible);
    }

    /**
     * Obtem o título do "theme_item"
     */
    public CustomTextView getTitleText() {
        return mTitle;
    }

    /**
     * Obtem os detalhes acima do "theme_item"
     */
    public CustomTextView getDetailsAboveText() {
        return mDetailsAbove;
    }

    /**
     * Obtem os detalhes abaixo do "theme_item"
     */
    public CustomTextView getDetailsBelowText() {
        return mDetailsBelow;
    }

    /**Usa o mesmo campo de cores do drawablestatelist para se criar estados
     * de cores e campos afetados caso tenham sido lidos
     * @param color campo base
     */
    public void setThemeStyle(Integer color) {
        // The background and text colours are inverted. At rest the background is color and the
        // text white; when pressed the background is white and the text color.
        setThemeBackground(color);

        // ColorStateList picks the first matching state, so pressed must come before enabled. An
        // enabled pressed view would otherwise get white text on a white background.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
        };

        int[] colors = new int[]{
                color,
                Color.WHITE
        };

        ColorStateList stateList = new ColorStateList(states, colors);

        if (mArrow != null) {
            mArrow.setColor(stateList);
        }
        if (mTitle != null) {
            mTitle.setTextColor(stateList);
        }
        // mDetailsAbove isn't recoloured here and keeps its attribute colour.
        if (mDetailsBelow != null) {
            mDetailsBelow.setTextColor(stateList);
        }
        if (mIcon != null){
            mIcon.setColor(stateList);
        }
    }

    /**
     * Seta um ícone por um acesso ao seu ID personalizado
     * pelo estilo
     * @param icon ID do nosso drawable
     */
    public void setIcon(int icon) {
        if(mIcon != null){
            mIcon.setImageResource(icon);
            // This undoes the INVISIBLE set by readAttributes when no icon attribute was given.
            mIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Altera a fonte dos textos e remove o espaçamento do container de textos
     */
    public void configureNearbyStyle(){
        // The FontManager must be initialized before getInstance returns a usable manager.
        FontManager.initialize(getContext());
        Typeface DEFAULT_TYPEFACE = FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.BOLD);

        mTitle.setTypeface(DEFAULT_TYPEFACE);
        mDetailsAbove.setTypeface(DEFAULT_TYPEFACE);

        mTextContainer.setPadding(0, 0, 0, 0);
    }

    /**
     * Método responsável por setar o StateListDrawable para cada palta de cores selecionada
     * que entra como parâmetro (usa a própria cor base)
     *
     * @param color cor selecionada
     */
    @SuppressLint("NewApi")
    private void setThemeBackground(Integer color) {
        StateListDrawable drawable = new StateListDrawable();

        // The empty state set matches every state, so the pressed entry must be added first or it
        // is never reached.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(Color.WHITE));
        drawable.addState(new int[]{},
                new ColorDrawable(color));


         // setBackground exists only from API 16, and the numeric check needs the NewApi
         // suppression.
         if (Build.VERSION.SDK_INT >= 16) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }
}
