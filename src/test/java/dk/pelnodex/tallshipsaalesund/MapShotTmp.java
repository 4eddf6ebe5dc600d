package dk.pelnodex.tallshipsaalesund;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapShotTmp extends AppTestBase {
	private void shot(String name) throws Exception {
		waitFor(() -> true);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target-map/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void shots() throws Exception {
		launch();
		activity.findViewById(R.id.tabbar_btn_1).performClick();
		Thread.sleep(1000);
		waitFor(() -> true);
		shot("map1");
		ViewGroup map = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0);
		map.getChildAt(3).performClick();
		shot("map2");
		activity.findViewById(R.id.searchbar_filter).performClick();
		shot("map3");
	}
}
