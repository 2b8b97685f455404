/*
 * Test screen that loads a photo from the gallery or the camera and shows it, plus a static OpenCV
 * skin-smoothing filter. onClick starts the picker with request code 101 or the camera with 102.
 * onActivityResult then decodes the bitmap for whichever code came back. The camera path relies on
 * the capture intent and the decode sharing one file name in external storage. smoothSkin takes a
 * Mat and returns a new one. initData runs it on an image file and writes the original and the
 * result side by side.
 */
package com.lormelia.idphoto.test;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lormelia.idphoto.R;
import com.lormelia.idphoto.utils.ObjectDetector;

import java.io.File;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Test screen: picks a photo from the gallery or camera and shows it. smoothSkin holds the
 * skin-smoothing filter.
 */
public class OpenCVFaceWihteActivity extends AppCompatActivity {


    private Bitmap bitmap;//原始图片
    private Bitmap rectBitmap;
    private Bitmap resizeBitmap;//目册图片


    private ObjectDetector mFaceDetector;
    private ImageView faceImage;
    private ImageView rectImage;
    private static String CAMERAIMAGENAME = "image.jpg";
    private Toast toast;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opencv_test);
        textView = findViewById(R.id.tv_face);
        faceImage = findViewById(R.id.iv_face);
        rectImage = findViewById(R.id.iv_face2);
        // Loads the frontal-face Haar cascade from res/raw when the screen is created; the numeric
        // arguments and the red Scalar are passed to ObjectDetector as given.
        mFaceDetector = new ObjectDetector(this, R.raw.haarcascade_frontalface_alt, 6, 0.2f, 0.2f, new Scalar(255, 0, 0, 255));
    }


    /**
     * Request codes 101 for the gallery and 102 for the camera must match the cases in
     * onActivityResult.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.addPic) {
            //打开图库
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 101);
        } else if (id == R.id.takePhoto) {
            //打开相机
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its image to this fixed file. Case 102 reads the same path back,
            // so both must use CAMERAIMAGENAME. The file goes out as a content Uri of the app's
            // file provider, with write access granted to the camera.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".luckProvider",
                    new File(Environment.getExternalStorageDirectory(), CAMERAIMAGENAME)));
            openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(openCameraIntent, 102);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so that a cancelled result, a failed decode or an unknown request code all
        // end in the toast, rather than showing an older image again.
        bitmap = null;
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    try {
                        // Any failure reading the picked Uri is caught and leaves bitmap null.
                        Uri uri = data.getData();
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    // Reads the file the camera wrote through EXTRA_OUTPUT; the returned intent's
                    // data is not used on this path.
                    bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + CAMERAIMAGENAME);
                }
                break;
        }

        Log.e("bitmap", String.valueOf(bitmap));
        if (bitmap == null) {
            toast = Toast.makeText(this, "未选择图像", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // 设置显示图像


            //设置原始图片
            faceImage.setImageBitmap(bitmap);
            rectImage.setImageBitmap(rectBitmap);
        }
    }


    public static Mat smoothSkin(Mat image) {
        Mat dst = new Mat();
        Mat beauty = new Mat();
        Mat smoothed, detail, highPass, blurred, skin;
        // Both sigmas of the bilateral filter become 15 * 2.5 = 37.5, with a neighbourhood
        // diameter of 15 pixels.
        double varianceRange = 15;
        double varianceValueSpace = varianceRange * 2.5;

        //双边模糊算法，在对图像均匀区域进行模糊处理的同时，不会对边缘信息进行过度平滑，采用高斯函数作为空间滤波器
        Imgproc.bilateralFilter(image, beauty, 15, varianceValueSpace, varianceValueSpace);
        //高通滤波
        detail = new Mat();
        // detail is the filtered image minus the original, i.e. the texture the filter changed;
        // for 8-bit images Core.subtract saturates at 0.
        Core.subtract(beauty, image, detail);
        highPass = new Mat();
        // Adding 128 to every channel shifts the difference toward mid-gray so it can be stored as
        // unsigned pixel values.
        Core.add(detail, new Scalar(128, 128, 128,128), highPass);
        //高斯模糊，磨皮算法
        blurred = new Mat();
        int varianceValueTime = 1;
        // With varianceValueTime 1 the kernel size is 2*1-1 = 1, a 1x1 Gaussian.
        int kernelSize = (2 * varianceValueTime - 1);
        Imgproc.GaussianBlur(highPass, blurred, new Size(kernelSize, kernelSize), 0, 0);
        skin = new Mat();
        // skin = 2*blurred - 255 with saturation. Mid-gray 128 maps to 1 and 200 maps to 145, so
        // brighter detail gives a larger correction added to the original.
        blurred.convertTo(skin, blurred.type(), 2, -255);
        smoothed = new Mat();
        Core.add(image, skin, smoothed);
        //最终图像
        float opacity = 0.1f;
        // dst = 0.1*image + 0.9*smoothed, which keeps a tenth of the original texture.
        Core.addWeighted(image, opacity, smoothed, 1.0 - opacity, 0, dst);
        //提高亮度
        Core.add(dst, new Scalar(10, 10, 10), dst);
        return dst;
    }


    private void initData() {
        Mat mat = Imgcodecs.imread("E:/work/qqq/e.jpg");
        Mat smoothed = OpenCVFaceWihteActivity.smoothSkin(mat);
        // 创建一个新的Mat对象，大小是两个原始图像的宽度之和
        Mat dst = new Mat(new Size(mat.cols() + smoothed.cols(), mat.rows()), mat.type());
        // 将原始图像和平滑处理后的图像拼接到新的Mat中
        Mat roi1 = dst.colRange(0, mat.cols());
        Mat roi2 = dst.colRange(mat.cols(), dst.cols());
        mat.copyTo(roi1);
        smoothed.copyTo(roi2);

        // Writes the joined image, with the original on the left and the smoothed version on the
        // right.
        Imgcodecs.imwrite("E:/work/qqq/z3.jpg", dst);
    }
}
