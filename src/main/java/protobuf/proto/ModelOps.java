package protobuf.proto;

import android.content.Context;
import android.graphics.Color;

import com.google.protobuf.nano.MessageNano;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.FileUtils;
import app.util.IoUtils;
import app.util.Logger;

/**
 * Operations on the editor's ProjectModel. The last layer in model.layers is the top, current one.
 * A spice (mask) layer carries a FontStyleProto: weight is the spice id, italic allows restoring
 * the original spice and family is the applied filter. A text layer carries a StyleGroupProto.
 */
public final class ModelOps {

  private static final String MODEL_FILE = ".dratevan.model";
  private static final String SPICE_FILE = ".dratevan.spice.bmp";

  private ModelOps() {
  }

  /**
   * Reads the saved project. A missing or unreadable file gives a new, empty project.
   */
  public static ProjectModel loadModel(Context context) {
    ProjectModel model = new ProjectModel();
    File file = context.getFileStreamPath(MODEL_FILE);
    if (file.exists()) {
      FileInputStream in = null;
      try {
        in = new FileInputStream(file);
        MessageNano.mergeFrom(model, IoUtils.readAllBytes(in));
      } catch (IOException e) {
        Logger.logThrowable("ModelOps", e);
        model = new ProjectModel();
      } finally {
        IoUtils.closeQuietly(in);
      }
    }
    // The photo's placement is kept in the model, so the layers stay where they were over it.
    if (model.source == null) {
      model.source = new ViewTransform();
    }
    return model;
  }

  public static void saveModel(Context context, ProjectModel model) throws IOException {
    if (model == null) {
      return;
    }
    FileOutputStream out = new FileOutputStream(context.getFileStreamPath(MODEL_FILE));
    try {
      out.write(MessageNano.toByteArray(model));
    } finally {
      IoUtils.closeQuietly(out);
    }
  }

  /**
   * Drops the saved mask snapshot, so the next spice layer loads its own image.
   */
  public static void deleteMaskSnapshot(Context context) {
    FileUtils.deleteQuietly(context.getFileStreamPath(SPICE_FILE));
  }

  /**
   * Starts a new project for a new photo: the saved project and mask snapshot are dropped.
   */
  public static void prepare(Context context) {
    FileUtils.deleteQuietly(context.getFileStreamPath(MODEL_FILE));
    deleteMaskSnapshot(context);
  }

  /**
   * True when the project holds a mask layer, whose edited pixels are kept beside the model.
   */
  public static boolean isModified(ProjectModel model) {
    return model != null && countSpices(model) > 0;
  }

  /**
   * The top layer, or null without layers.
   */
  public static ViewTransform currentLayer(ProjectModel model) {
    ViewTransform[] layers = model.layers;
    return layers.length == 0 ? null : layers[layers.length - 1];
  }

  /**
   * Adds a layer on top, centred over the photo at scale 1.
   */
  public static ViewTransform createLayer(Context context, ProjectModel model) {
    ViewTransform layer = new ViewTransform();
    ViewTransform source = model.source;
    layer.startX = source != null && source.endX != 0F ? source.startX
        : context.getResources().getDisplayMetrics().widthPixels / 2F;
    layer.endX = 1F;
    addLayer(model, layer);
    return layer;
  }

  public static void deleteLayer(ProjectModel model) {
    ViewTransform[] layers = model.layers;
    if (layers.length == 0) {
      return;
    }
    ViewTransform[] newArray = new ViewTransform[layers.length - 1];
    System.arraycopy(layers, 0, newArray, 0, newArray.length);
    model.layers = newArray;
  }

  /**
   * A new text style: opaque white, left aligned, no text yet.
   */
  public static StyleGroupProto createGroup() {
    StyleGroupProto group = new StyleGroupProto();
    group.color = Color.WHITE;
    group.alpha = 255;
    return group;
  }

  public static StyleGroupProto copyGroup(StyleGroupProto group) {
    StyleGroupProto copy = new StyleGroupProto();
    copy.text = group.text;
    copy.fontId = group.fontId;
    copy.color = group.color;
    copy.alpha = group.alpha;
    copy.align = group.align;
    copy.previous = group.previous;
    return copy;
  }

  /**
   * Puts a mask layer for the given spice on top, in place of any earlier mask layer (the editor
   * holds one mask at a time).
   */
  public static ViewTransform putMaskLayer(Context context, ProjectModel model, int spiceId) {
    ViewTransform[] layers = model.layers;
    int kept = 0;
    for (ViewTransform layer : layers) {
      if (!layer.hasStyleCase()) {
        layers[kept++] = layer;
      }
    }
    ViewTransform[] newArray = new ViewTransform[kept];
    System.arraycopy(layers, 0, newArray, 0, kept);
    model.layers = newArray;

    FontStyleProto style = new FontStyleProto();
    style.weight = spiceId;
    style.italic = true;
    ViewTransform layer = new ViewTransform();
    layer.setStyle(style);
    addLayer(model, layer);
    return layer;
  }

  public static void moveToTop(ProjectModel model, int index) {
    ViewTransform[] layers = model.layers;
    if (index < 0 || index >= layers.length - 1) {
      return;
    }
    ViewTransform layer = layers[index];
    System.arraycopy(layers, index + 1, layers, index, layers.length - 1 - index);
    layers[layers.length - 1] = layer;
  }

  /**
   * Restoring paints the original spice back, so it needs a mask on top that allows it.
   */
  public static boolean canRestore(ProjectModel model) {
    ViewTransform layer = currentLayer(model);
    return layer != null && layer.hasStyleCase() && layer.getStyle().italic;
  }

  /**
   * Filters work on the mask, so the top layer must be one.
   */
  public static boolean canUseFilters(ProjectModel model) {
    ViewTransform layer = currentLayer(model);
    return layer != null && layer.hasStyleCase();
  }

  public static int countSpices(ProjectModel model) {
    int count = 0;
    for (ViewTransform layer : model.layers) {
      if (layer.hasStyleCase()) {
        count++;
      }
    }
    return count;
  }

  /**
   * The spice id of the project's mask layer, or -1 without one.
   */
  public static int spiceIdOfMask(ProjectModel model) {
    for (int i = model.layers.length - 1; i >= 0; i--) {
      if (model.layers[i].hasStyleCase()) {
        return model.layers[i].getStyle().weight;
      }
    }
    return -1;
  }

  private static void addLayer(ProjectModel model, ViewTransform layer) {
    ViewTransform[] layers = model.layers;
    ViewTransform[] newArray = new ViewTransform[layers.length + 1];
    System.arraycopy(layers, 0, newArray, 0, layers.length);
    newArray[layers.length] = layer;
    model.layers = newArray;
  }
}
