/*
 * Resolves Android Typeface objects for a text style under a chosen font family and applies them
 * to TextViews. The font name comes from the current application when one is set, otherwise from
 * the theme. getTypeface then maps each style name either to a system sans-serif variant (for
 * "Default" and "Proxima Nova") or to a bundled asset file, caching asset faces per family in maps
 * keyed by TextStyle. One process-wide instance holds those maps, the registered style extractors
 * and a lazily loaded icon font, while a static LRU cache holds icon fonts by file name. Static
 * helpers also style a TextView from a zml TextStyle's bold, italic, family, underline and caps
 * settings.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.LruCache;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.HashMap;
import java.util.HashSet;

/**
 * This class manages the different Typeface that can be used to apply a style to a {@link TextView}.
 * Proxima Nova has different Typeface's such as Light, Medium, Regular, etc...
 * The basic usage is as follows.
 * 
 * <pre>
 * <code>
 * String textStyleName = "Proxima Nova Light";
 * final HashSet<TextStyleExtractor> textStyleExtractors = TypefaceManager.getInstance().getTextStyleExtractors();
 * 
 * for (TextStyleExtractor textStyleExtractor : textStyleExtractors)
 * {
 * 	TextStyle textStyle = textStyleExtractor.getTextStyle(textStyleName);
 * 
 * 	if (textStyle != null)
 * 	{
 * 		TypefaceManager.getInstance().applyTypeface(this, textStyle);
 * 		break;
 * 	}
 * }
 * </code>
 * </pre>
 * <p>
 * Now depending on a text style name we set the correct text style. See {@link ProximaNovaTextStyle}, here we have defined a collection of different Styles for ProximaNova.
 * </p>
 * <p>
 * To apply <strong>custom</strong> text styles in the application, implement the TextStyle interface and extend the TextStyleExtractor abstract class.<br/>
 * The first step is, create an enumeration which implements {@link TextStyle}:
 * </p>
 * 
 * <pre>
 * <code>
 * public enum CustomTextStyle implements TextStyle
 * {
 * 	DEFAULT, LIGHT, BOLD;
 * 
 * 	{@literal @}Override
 * 	public String getName()
 * 	{
 * 		switch (this)
 * 		{
 * 			case DEFAULT:
 * 				return "default";
 * 			case LIGHT:
 * 				return "light";
 * 			case BOLD:
 * 				return "bold";
 * 		}
 * 		return null;
 * 	}
 * }
 * </code>
 * </pre>
 * 
 * <p>
 * The next step is, to create an TextStyleExtractor.
 * </p>
 * 
 * <pre>
 * <code>
 * public class CustomTextStyleExtractor extends TextStyleExtractor
 * {
 * 	{@literal @}Override
 * 	public TextStyle[] getTextStyles()
 * 	{
 * 		return CustomTextStyle.values();
 * 	}
 * }
 * </code>
 * </pre>
 * <p>
 * Now if you want to use the new custom style in your application, add the 'CustomTextStyleExtractor' to the {@link TypefaceManager} instance in the Application's onCreate method.
 * </p>
 * 
 * @see ProximaNovaTextStyleExtractor
 * @see ProximaNovaTextStyle
 */
@SuppressWarnings("deprecation")
public class TypefaceManager
{
	/**
	 * Single shared instance; the private constructor means every cache and extractor set below
	 * lives here for the whole process.
	 */
	private static final TypefaceManager INSTANCE = new TypefaceManager();
	/**
	 * Icon typefaces keyed by asset file name, holding at most 4 entries; loading a fifth distinct
	 * file evicts the least recently used one, and a later request for it reads the asset again.
	 */
	private static LruCache<String, Typeface> fontIconTypeFaceCache = new LruCache<String, Typeface>(4);
	public static TypefaceManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Returns the field itself rather than a copy, so anything a caller adds or removes is seen by
	 * every later caller.
	 */
	public HashSet<TextStyleExtractor> getTextStyleExtractors()
	{
		return mTextStyleExtractors;
	}

	/**
	 * Static so it can be called at start-up without first fetching the instance; adding the same
	 * extractor object twice leaves one entry in the set.
	 */
	public static void addTextStyleExtractor(TextStyleExtractor textStyleExtractor)
	{
		INSTANCE.mTextStyleExtractors.add(textStyleExtractor);
	}
	/**
	 * Loaded on the first call to getFontIconTypeface and then reused for every later call,
	 * whatever context is passed.
	 */
	private Typeface fontIconTypeface;
	/**
	 * Per-family caches keyed by TextStyle, filled only by getTypeface and never cleared, so after
	 * a successful load a style's asset is not read again for that family.
	 */
	private final HashMap<TextStyle, Typeface> latoTypefaces;
	private final HashMap<TextStyle, Typeface> robotoTypefaces;
	private final HashMap<TextStyle, Typeface> robotoSlabTypefaces;
	private final HashMap<TextStyle, Typeface> sourceSansProTypefaces;
	private final HashMap<TextStyle, Typeface> libreFranklinTypefaces;

	/**
	 * Extractors registered through addTextStyleExtractor; this class never reads them itself and
	 * only hands the set out through getTextStyleExtractors.
	 */
	private final HashSet<TextStyleExtractor> mTextStyleExtractors;

	private TypefaceManager()
	{
		latoTypefaces = new HashMap<>();
		robotoTypefaces = new HashMap<>();
		robotoSlabTypefaces = new HashMap<>();
		sourceSansProTypefaces = new HashMap<>();
		libreFranklinTypefaces = new HashMap<>();
		mTextStyleExtractors = new HashSet<>();
	}
	/**
	 * Applies the Typeface that is associated with the TextStyle.
	 * @param textView
	 * The TextView to apply the Typeface to.
	 * @param textStyle
	 * The TextStyle which is associated with the Typeface to apply.
	 */

	public void applyTypeface(TextView textView, TextStyle textStyle)
	{
		// The current application's font takes priority; the theme font is used only when no
		// application is set.
		if(ZOHOCreator.INSTANCE.getCurrentApplication()!=null){
			applyTypeface(textView, textStyle, ZOHOCreator.INSTANCE.getCurrentApplication().getFont());
		}else{
			applyTypeface(textView, textStyle, ZCTheme.INSTANCE.getFontStyle());
		}
	}
	public void applyTypeface(TextView textView, TextStyle textStyle,String font)
	{
		// A null style leaves the view's typeface unchanged instead of reaching getTypeface, which
		// throws for null.
		if (textStyle != null)
		{
			Typeface font1 = getTypeface(textView.getContext(), textStyle,font);
			// Null comes back when the font name matches no family branch, e.g. "Arial", so the
			// view keeps whatever typeface it already had.
			if(font1!=null){
				textView.setTypeface(font1);
			}
		}
	}
	/**
	 * Returns the Typeface that is associated with the TextStyle.
	 * 
	 * @param context
	 * Used as an argument to {@link Typeface#createFromAsset(android.content.res.AssetManager, String)}
	 * @param textStyle
	 * The TextStyle used to find the corresponding Typeface with.
	 * @return
	 * Typeface associated with the TextStyle.
	 */

	public Typeface getTypeface(Context context, TextStyle textStyle,String font_name)
	{
		Typeface typeface=null;
		// A null style is rejected, but a null font name is accepted and yields the normal default
		// face.
		if (textStyle == null)
			throw new IllegalArgumentException("Param 'textStyle' can't be null.");
		if(font_name==null){
			return Typeface.defaultFromStyle(Typeface.NORMAL);
		}
		try {
			// "Default" and "Proxima Nova" use system faces only, so nothing here reads assets or
			// fills a cache; style names are compared with ProximaNovaTextStyle names, and a name
			// matching none of them leaves the result null.
			if(font_name.equals("Default") || font_name.equals("Proxima Nova")){
				if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName()))
					typeface= Typeface.defaultFromStyle(Typeface.NORMAL);

				else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName()))
				{
					// sans-serif-light is requested only from API 16; older devices get the normal
					// default face.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						typeface= Typeface.create("sans-serif-light", Typeface.NORMAL);
					else
						typeface= Typeface.defaultFromStyle(Typeface.NORMAL);
				}
				else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName()))
					typeface= Typeface.defaultFromStyle(Typeface.BOLD);

				else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName()))
					typeface= Typeface.defaultFromStyle(Typeface.ITALIC);

				else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName()))
				{
					// sans-serif-black is requested only from API 21; earlier versions fall back
					// to the bold default face.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						typeface= Typeface.create("sans-serif-black", Typeface.NORMAL);
					else
						typeface= Typeface.defaultFromStyle(Typeface.BOLD);
				}
				else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName()))
					typeface= Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);

				else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName()))
					typeface= Typeface.defaultFromStyle(Typeface.BOLD);

				else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName()))
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						typeface= Typeface.create("sans-serif-light",  Typeface.ITALIC);
					else
						typeface= Typeface.defaultFromStyle( Typeface.ITALIC);
				}
				else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName()))
				{
					// Three levels: medium on API 21 and up, condensed on API 16 to 20, the plain
					// normal face below that.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						typeface= Typeface.create("sans-serif-medium", Typeface.NORMAL);
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						typeface= Typeface.create("sans-serif-condensed", Typeface.NORMAL);
					else
						typeface= Typeface.defaultFromStyle(Typeface.NORMAL);
				}
				else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName()))
				{
					// Same three levels as semi-bold, with the italic style applied at each level.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						typeface= Typeface.create("sans-serif-medium",  Typeface.ITALIC);
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						typeface= Typeface.create("sans-serif-condensed",  Typeface.ITALIC);
					else
						typeface= Typeface.defaultFromStyle(Typeface.ITALIC);
				}
			}else if(font_name.equals("Lato")) {
				// A hit needs the TextStyle to equal a key already stored; style names are used
				// only when loading.
				if (latoTypefaces.containsKey(textStyle))
				{
					typeface= latoTypefaces.get(textStyle);
				}else {

					// Lato's final else loads Regular for an unmatched style name, so this family
					// always yields a face unless loading throws.
					if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName()))
					{
						typeface= Typeface.createFromAsset(context.getAssets(), "lato/Lato-Regular.ttf");
					}
					else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "lato/Lato-Light.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "lato/Lato-Bold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "lato/Lato-Italic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "lato/Lato-Black.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "lato/Lato-BoldItalic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "lato/Lato-Black.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "lato/Lato-LightItalic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "lato/Lato-Semibold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "lato/Lato-SemiboldItalic.ttf");
					else
						typeface= Typeface.createFromAsset(context.getAssets(), "lato/Lato-Regular.ttf");
					// Stored only after a successful load; if createFromAsset throws, the catch
					// returns the default face and nothing is cached, so the next call tries
					// again.
					latoTypefaces.put(textStyle, typeface);
				}

			}else if(font_name.equals("Roboto")) {
				if (robotoTypefaces.containsKey(textStyle))
				{
					typeface= robotoTypefaces.get(textStyle);
				}else {

					// EXTRA_BOLD reuses the Black file and SEMI_BOLD maps to the Medium file,
					// since the style names are shared across all families.
					if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName()))
					{
						typeface= Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-Regular.ttf");
					}
					else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-Light.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-Bold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-Italic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-Black.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-BoldItalic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-Black.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-LightItalic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-Medium.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-MediumItalic.ttf");

					robotoTypefaces.put(textStyle, typeface);
				}
			}else if(font_name.equals("SourceSans Pro")) {
				// The family name contains a space and is matched exactly and case-sensitively, so
				// "SourceSansPro" would match no branch.
				if (sourceSansProTypefaces.containsKey(textStyle))
				{
					typeface= sourceSansProTypefaces.get(textStyle);
				}else {

					if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName()))
					{
						typeface= Typeface.createFromAsset(context.getAssets(), "SourceSansPro/SourceSansPro-Regular.ttf");
					}
					else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "SourceSansPro/SourceSansPro-Light.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "SourceSansPro/SourceSansPro-Bold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "SourceSansPro/SourceSansPro-Italic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "SourceSansPro/SourceSansPro-Black.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "SourceSansPro/SourceSansPro-BoldItalic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "SourceSansPro/SourceSansPro-Black.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "SourceSansPro/SourceSansPro-LightItalic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "SourceSansPro/SourceSansPro-Semibold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "SourceSansPro/SourceSansPro-SemiboldItalic.ttf");

					sourceSansProTypefaces.put(textStyle, typeface);
				}

			}else if(font_name.equals("LibreFranklin")) {
				// Unlike "SourceSans Pro" and "Roboto Slab", this name is written without a space.
				if (libreFranklinTypefaces.containsKey(textStyle))
				{
					typeface= libreFranklinTypefaces.get(textStyle);
				}else {

					if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName()))
					{
						typeface= Typeface.createFromAsset(context.getAssets(), "LibreFranklin/LibreFranklin-Regular.ttf");
					}
					else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "LibreFranklin/LibreFranklin-Light.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "LibreFranklin/LibreFranklin-Bold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "LibreFranklin/LibreFranklin-Italic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "LibreFranklin/LibreFranklin-Black.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "LibreFranklin/LibreFranklin-BoldItalic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "LibreFranklin/LibreFranklin-Black.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "LibreFranklin/LibreFranklin-LightItalic.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "LibreFranklin/LibreFranklin-SemiBold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "LibreFranklin/LibreFranklin-SemiBoldItalic.ttf");

					libreFranklinTypefaces.put(textStyle, typeface);
				}

			}else if(font_name.equals("Roboto Slab")) {
				// Roboto Slab maps styles onto three files: ITALIC uses Regular, LIGHT_ITALIC uses
				// Light, and BLACK, EXTRA_BOLD, SEMI_BOLD and both bold italics use Bold.
				if (robotoSlabTypefaces.containsKey(textStyle))
				{
					typeface= robotoSlabTypefaces.get(textStyle);
				}else {

					if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName()))
					{
						typeface= Typeface.createFromAsset(context.getAssets(), "RobotoSlab/RobotoSlab-Regular.ttf");
					}
					else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "RobotoSlab/RobotoSlab-Light.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "RobotoSlab/RobotoSlab-Bold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "RobotoSlab/RobotoSlab-Regular.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "RobotoSlab/RobotoSlab-Bold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "RobotoSlab/RobotoSlab-Bold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "RobotoSlab/RobotoSlab-Bold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "RobotoSlab/RobotoSlab-Light.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "RobotoSlab/RobotoSlab-Bold.ttf");
					else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName()))
						typeface= Typeface.createFromAsset(context.getAssets(), "RobotoSlab/RobotoSlab-Bold.ttf");

					robotoSlabTypefaces.put(textStyle, typeface);
				}
			}
		} catch (Exception e) {
			// Any exception, such as an asset file that cannot be opened, turns into the normal
			// default face for this call only.
			return Typeface.defaultFromStyle(Typeface.NORMAL);
		}
		// Null here means the font name matched no family, or the style name matched no branch in
		// a family that has no final else.
		return typeface;
	}
	/**
	 * Same font-name priority as the two-argument applyTypeface, returning the face instead of
	 * setting it on a view.
	 */
	public Typeface getTypeface(Context context, TextStyle textStyle)
	{
		if(ZOHOCreator.INSTANCE.getCurrentApplication()!=null){
			return getTypeface(context, textStyle, ZOHOCreator.INSTANCE.getCurrentApplication().getFont());
		}else{
			return getTypeface(context, textStyle, ZCTheme.INSTANCE.getFontStyle());
		}
	}
	/**
	 * Only the NORMAL style gets a family-specific path; any other style, or a null or
	 * unrecognised font name, returns the Proxima Nova regular path. E.g. "Lato" with NORMAL gives
	 * the Lato regular file, while "Lato" with BOLD or "Default" with NORMAL both give the Proxima
	 * Nova file.
	 */
	public String getAssetsPath(TextStyle textStyle){
		// The theme font is read first and then replaced by the application font when an
		// application is set, the same priority used by applyTypeface.
		String font_name=ZCTheme.INSTANCE.getFontStyle();
		if(ZOHOCreator.INSTANCE.getCurrentApplication()!=null){
			font_name=ZOHOCreator.INSTANCE.getCurrentApplication().getFont();
		}
		String fontAsset="proximanova/ProximaNova-Regular.otf";
		if (font_name != null && textStyle.equals(ProximaNovaTextStyle.NORMAL)){
			if(font_name.equals("Roboto")){
				fontAsset="Roboto/Roboto-Regular.ttf";
			}else if(font_name.equals("Roboto Slab")){
				fontAsset="RobotoSlab/RobotoSlab-Regular.ttf";
			}
			else if(font_name.equals("LibreFranklin"))
			{
				fontAsset="LibreFranklin/LibreFranklin-Regular.ttf";
			}
			else if(font_name.equals("SourceSans Pro"))
			{
				fontAsset="SourceSansPro/SourceSansPro-Regular.ttf";
			}else if(font_name.equals("Lato")){
				fontAsset="lato/Lato-Regular.ttf";
			}else if(font_name.equals("Proxima Nova")){
				fontAsset="proximanova/ProximaNova-Regular.otf";
			}
		}
		return fontAsset;
	}
	public void applyFontIconTypeface(TextView textView)
	{
		// A null view is ignored rather than failing on getContext.
		if(textView==null)
		{
			return;
		}
		textView.setTypeface(getFontIconTypeface(textView.getContext()));
	}

	public Typeface getFontIconTypeface(Context context)
	{
		// Created from the first context passed; the context of later calls is not used once the
		// field is set.
		if(fontIconTypeface==null)
		{
			fontIconTypeface = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
		}
		return fontIconTypeface;
	}
	
	public static Typeface getFontIconTypeFaceForTTFFile(Context context,String fontFile)
	{
		// Looks up the shared LRU cache first so each icon file is read from assets only on a
		// miss.
		Typeface fontIconTypeFace = fontIconTypeFaceCache.get(fontFile);
		if(fontIconTypeFace==null)
		{
			fontIconTypeFace = Typeface.createFromAsset(context.getAssets(), fontFile);
			// Caching after creation means the next call with the same file name returns the same
			// Typeface object until it is evicted.
			fontIconTypeFaceCache.put(fontFile, fontIconTypeFace);
		}
		return fontIconTypeFace;
	}
	public static void setTypeface(TextView textView, com.zoho.creator.zml.android.model.TextStyle textStyle)
	{
		// Bold and italic flags are OR-ed: both true gives BOLD | ITALIC, which equals BOLD_ITALIC
		// (1 | 2 = 3); both false gives NORMAL (0).
		int style = (textStyle.isBold() ? Typeface.BOLD : Typeface.NORMAL) | (textStyle.isItalic() ? Typeface.ITALIC : Typeface.NORMAL);
		// The literal "default" selects Typeface.DEFAULT; any other family name is passed to
		// Typeface.create, which resolves it among system font families.
		Typeface family = "default".equals(textStyle.getFontFamily()) ? Typeface.DEFAULT : Typeface.create(textStyle.getFontFamily(), Typeface.NORMAL);
		// The style is applied on top of the chosen family, so bold and italic variants come from
		// that family.
		textView.setTypeface(Typeface.create(family, style));
		if (textStyle.isUnderlineEnabled())
		{
			// OR-ing the flag adds underline while keeping every other paint flag already set on
			// the view.
			textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		else
		{
			// AND with the inverted flag clears only underline, so a view underlined earlier loses
			// it while other flags stay.
			textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
		// Caps follow the style each time, switching a view back to mixed case when uppercase is
		// off.
		textView.setAllCaps(textStyle.isUppercase());
	}

	/**
	 * Picks the solid or outline icon file and loads it through the shared LRU cache, so both
	 * variants can stay cached together.
	 */
	public static Typeface getIconTypeface(Context context, boolean isSolidIcon)
	{
		return getFontIconTypeFaceForTTFFile(context, isSolidIcon ? "zclive-solid.ttf" : "zclive-outline.ttf");
	}
}
