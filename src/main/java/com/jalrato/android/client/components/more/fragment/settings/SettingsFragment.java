/*
 * Shows the signed-in user's avatar, full name, designation and organization from the general
 * settings service, routes row taps to sub-screens or logout, and lets the user replace the
 * avatar. onCreate starts the settings fetch. Its callback fills the string fields and calls
 * updateScreen, which onViewCreated also calls. Avatar replacement runs from the chooser dialog to
 * the camera (after the permission check) or the gallery, then to onActivityResult, which enforces
 * a size limit, Base64-encodes the bytes and uploads them. The upload callback saves the new
 * avatar on the stored user and reloads the image.
 */
package com.jalrato.android.client.components.more.fragment.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.ImageUploadRequest;
import com.jalrato.android.server.common.model.ImageUploadResponse;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.more.settings.api.Settings;
import com.jalrato.android.server.components.more.settings.model.GeneralSettingsData;
import com.jalrato.android.server.services.ServiceLocator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Acts as the single click listener for every row it wires up, and receives the camera permission
 * result and both picker results through the request codes 501, 100 and 101.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed as the back-stack tag by callers that push this fragment, in the same way this class
     * pushes its sub-screens using their TAG constants.
     */
    public static final String TAG = "SettingsFragment";
    private RelativeLayout rlProfileLayout;
    private ImageView imageProfile;
    private TextView tvName, tvDesignation, tvOrganization;
    private LinearLayout llGeneralSettings, llProfessionalSettings, llUniversitySettings,
            llNotificationSettings, llDeactivateAcc, llLogout;
    /**
     * imagePath is the camera output file and must survive until onActivityResult. imageUrl, name,
     * designation and organization are filled from the settings response and rendered by
     * updateScreen. imageData holds the last Base64 payload sent.
     */
    private String imageData, imagePath, imageUrl, name, designation, organization;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment can be recreated while the camera app is in front, and without restoring
        // the path onActivityResult would build new File(null) and throw.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
        // The progress view shown here is dismissed in each of the three settings callbacks.
        showProgressView(getString(R.string.loading));
        getGeneralSetting();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MoreActivity)getActivity()).setScreenTitle(getString(R.string.settings));
        ((MoreActivity)getActivity()).setupRightIcon(R.drawable.icon_settings, true);
        ((MoreActivity)getActivity()).setBackIconVisibility(true);

        rlProfileLayout = view.findViewById(R.id.rlProfileLayout);
        imageProfile = view.findViewById(R.id.imageProfile);
        tvName = view.findViewById(R.id.tvName);
        tvDesignation = view.findViewById(R.id.tvDesignation);
        tvOrganization = view.findViewById(R.id.tvOrganization);
        llGeneralSettings = view.findViewById(R.id.llGeneralSettings);
        llProfessionalSettings = view.findViewById(R.id.llProfessionalSettings);
        llUniversitySettings = view.findViewById(R.id.llUniversitySettings);
        llNotificationSettings = view.findViewById(R.id.llNotificationSettings);
        llDeactivateAcc = view.findViewById(R.id.llDeactivateAcc);
        llLogout = view.findViewById(R.id.llLogout);

        // Every row shares this fragment as its listener, and onClick tells them apart by view id.
        rlProfileLayout.setOnClickListener(this);
        llGeneralSettings.setOnClickListener(this);
        llProfessionalSettings.setOnClickListener(this);
        llUniversitySettings.setOnClickListener(this);
        llNotificationSettings.setOnClickListener(this);
        llDeactivateAcc.setOnClickListener(this);
        llLogout.setOnClickListener(this);

        // Paints whatever the fields hold now. The settings response calls this again once real
        // data arrives.
        updateScreen();

    }

    @Override
    public void onDestroy() {

        ((MoreActivity)getActivity()).setScreenTitle(getString(R.string.more));
        ((MoreActivity)getActivity()).setupRightIcon(R.drawable.icon_profile, false);
        ((MoreActivity)getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }

    /**
     * Creates a fresh ImageLoader on each call and pushes the four cached fields into the views.
     */
    private void updateScreen()
    {
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadCircularImage(getContext(), imageUrl, imageProfile);
        tvName.setText(name);
        tvDesignation.setText(designation);
        tvOrganization.setText(organization);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.rlProfileLayout:
                showImageChoserDialog();
                break;
            case R.id.llGeneralSettings:
                // Each settings row pushes a new instance of its screen into more_container under
                // that screen's TAG.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.more_container, new GeneralSettingsFragment(), GeneralSettingsFragment.TAG, true, true);
                break;
            case R.id.llProfessionalSettings:
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.more_container, new ProfessionalSettingsFragment(), ProfessionalSettingsFragment.TAG, true, true);
                break;
            case R.id.llUniversitySettings:
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.more_container, new UniversitySettingsFragment(), UniversitySettingsFragment.TAG, true, true);
                break;
            case R.id.llNotificationSettings:
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.more_container, new NotificationSettingsFragment(), NotificationSettingsFragment.TAG, true, true);
                break;
            case R.id.llDeactivateAcc:
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.more_container, new DeactivateAccFragment(), DeactivateAccFragment.TAG, true, true);
                break;
            case R.id.llLogout:
                // The listener passed here does the logout: it clears the stored login flag,
                // email, password and USER_KEY object, resets the in-memory user, and opens the
                // login screen.
                Utils.showAlertMessage(getContext(), getString(R.string.are_you_sure), getString(R.string.no), getString(R.string.yes),null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                            StorageService.getInstance().putBoolean("LOGGED_IN", false);
                            StorageService.getInstance().putString("USER_EMAIL", null);
                            StorageService.getInstance().putString("USER_PASSWORD", null);
                            StorageService.getInstance().putObject("USER_KEY", null);
                            UserDataModel.getInstance().resetUser();

                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            // CLEAR_TASK only takes effect together with NEW_TASK. Together they
                            // drop the whole back stack, so Back cannot return to signed-in
                            // screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                    }
                });
                break;
        }
    }
    private void showImageChoserDialog() {
        // A full-theme, untitled dialog whose window background is set to a fixed colour, with
        // three choices: camera, gallery or cancel.
        final Dialog dialog = new Dialog(getContext(), R.style.AppTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x8C434140));
        dialog.setContentView(R.layout.image_choser_dialog_layout);

        TextView tvTakePhoto = (TextView) dialog.findViewById(R.id.tvTakePhoto);
        TextView tvChoseGallery = (TextView) dialog.findViewById(R.id.tvChoseGallery);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hasCameraPermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA);
                // Without permission, the request uses code 501 and onRequestPermissionsResult
                // launches the camera once it is granted. The dialog is dismissed in either
                // branch.
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    SettingsFragment.this.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 501);
                }
                else if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                    startCameraActivity();
                }
                dialog.dismiss();
            }
        });
        tvChoseGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGalleryActivity();
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void startCameraActivity()
    {
        // Creates the target file first so that imagePath is set before the camera runs. If
        // creation fails, nothing is launched.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = getImageUri();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The camera app writes the full image into this content URI. The authority string must
        // match a FileProvider the app declares, or getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(getContext(), "com.jalrato.android.fileprovider", photoFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(cameraIntent, 100);
    }

    private void startGalleryActivity()
    {
        // Any image MIME type is accepted. The result arrives with request code 101.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 101);
    }

    /**
     * Returns a File, not a URI. createTempFile adds random digits between the prefix and ".jpg",
     * so repeated calls within the same second still give distinct files, and the chosen path is
     * recorded in imagePath as a side effect.
     */
    private File getImageUri() throws IOException {

        String timeStamp = Utils.formatDateTime(new Date(), "yyyyMMdd_HHmmss");
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        imagePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked. A denial does
        // nothing.
        if (requestCode == 501 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            startCameraActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result is read from imagePath because EXTRA_OUTPUT was set. 2097152 bytes is
        // 2 × 1024 × 1024, so a 3,000,000-byte photo shows the size error and nothing is uploaded.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            File file = new File(imagePath);
            if (file.length() > 2097152)
            {
                showImageSizeErrorDialog();
            }
            else
            {
                // The request carries the user token, the source "profile" and the Base64 data.
                // updateImage's callbacks dismiss the progress view shown just before.
                imageData = getBase64String(file);
                ImageUploadRequest imageUploadRequest = new ImageUploadRequest();
                imageUploadRequest.setToken(UserDataModel.getInstance().getUserToken());
                imageUploadRequest.setFrom("profile");
                imageUploadRequest.setImageData(imageData);

                showProgressView(getString(R.string.loading));
                updateImage(imageUploadRequest);
            }
        }
        else if (requestCode == 101 && resultCode == Activity.RESULT_OK)
        {
            ContentResolver resolver = getContext().getContentResolver();
            // The size is read from the provider's OpenableColumns.SIZE column before any bytes
            // are read, so oversized picks are rejected early. moveToFirst assumes the query
            // returned a row.
            Cursor cursor = resolver.query(data.getData(), null, null, null, null);
            cursor.moveToFirst();

            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            long size = cursor.getLong(sizeIndex);
            cursor.close();

            if (size > 2097152)
            {
                showImageSizeErrorDialog();
            }
            else
            {
                // Uses the Uri overload, which streams the content because a gallery URI has no
                // file length to size a buffer from.
                imageData = getBase64String(data.getData());
                ImageUploadRequest imageUploadRequest = new ImageUploadRequest();
                imageUploadRequest.setToken(UserDataModel.getInstance().getUserToken());
                imageUploadRequest.setFrom("profile");
                imageUploadRequest.setImageData(imageData);

                showProgressView(getString(R.string.loading));
                updateImage(imageUploadRequest);
            }
        }
    }


    private void showImageSizeErrorDialog() {

        Utils.showAlertMessage(getContext(), getString(R.string.image_size_error_msg), "", getString(R.string.ok), null, null);
    }
    /**
     * Sizes the buffer from file.length() and fills it with a single read call. Base64.DEFAULT
     * wraps lines. Any exception leaves the result as the empty string.
     */
    private String getBase64String(File file)
    {
        String base64String ="";
        try (FileInputStream ips = new FileInputStream (file)) {

            byte[] buffer = new byte[(int) file.length()];
            ips.read(buffer);
            base64String = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return base64String;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. For example, a 2500-byte image
     * arrives as 1024, 1024 and 452 bytes before being encoded. On failure, the empty string is
     * returned.
     */
    public String getBase64String(Uri imageUri){
        String base64 = "";
        try (InputStream inputStream = getActivity().getContentResolver().openInputStream(imageUri)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);

            }

            byte[] imageBytes = outputStream.toByteArray();
            base64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }
    private void getGeneralSetting() {

        // The three outcomes each dismiss the progress view. Failure and error show an alert, and
        // only the success path refreshes the screen.
        ServiceLocator.get().need(Settings.class).getGeneralSetting(getContext(), new ResponseCallback<GeneralSettingsData>() {
            @Override
            public void response(GeneralSettingsData data) {
                dismissProgressView();
                // Each helper also writes its own field before returning it, so the field and the
                // return value agree.
                imageUrl = getImageUrl(data);
                name = getFullName(data);
                designation = getDesignation(data);
                organization = getOrganization(data);
                updateScreen();
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                String message = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }
        });
    }

    private void updateImage(ImageUploadRequest uploadRequest) {

        ServiceLocator.get().need(CommonApi.class).updateImage(getContext(), uploadRequest, new ResponseCallback<ImageUploadResponse>() {
            @Override
            public void response(ImageUploadResponse data) {

                dismissProgressView();
                ImageLoader imageLoader = new ImageLoader();
                String url = data.getImageUrl();

                // The avatar is stored on the user exactly as the server returned it, before any
                // base URL is prefixed. It is persisted under USER_KEY, the same key logout
                // clears.
                User user = UserDataModel.getInstance().getUser();
                user.getUserData().setAvatar(url);
                UserDataModel.getInstance().setUser(user);
                StorageService.getInstance().putObject("USER_KEY", user);

                // Unlike getImageUrl, there is no "http" or "www" check here. The returned value
                // always gets a prefix: the main base URL if it contains "images" or "/users",
                // otherwise the image base URL.
                if (url.contains("images") || url.contains("/users"))
                {
                    url = Utils.getBaseURL(getContext()) + url;
                }
                else
                {
                    url = Utils.getImageBaseURL(getContext()) + url;
                }
                imageLoader.loadCircularImage(getContext(), url, imageProfile);
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                String message = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Starts from the empty string, so null data, missing user data or an empty avatar all give
     * "".
     */
    private String getImageUrl(GeneralSettingsData data)
    {
        imageUrl = "";
        if (data!= null && data.getUserData() != null && !TextUtils.isEmpty(data.getUserData().getAvatar()))
        {
            imageUrl = data.getUserData().getAvatar();
            // Values with neither "http" nor "www" get the main base URL if they contain "images"
            // or "/users", for example "/users/5/a.jpg" becomes base + "/users/5/a.jpg", and the
            // image base URL otherwise. Values that look absolute are kept as they are.
            if (!imageUrl.contains("http") && !imageUrl.contains("www")
                    && (imageUrl.contains("images") || (imageUrl.contains("/users"))))
            {
                imageUrl = Utils.getBaseURL(getContext()) + imageUrl;
            }
            else if (!imageUrl.contains("http") && !imageUrl.contains("www"))
            {
                imageUrl = Utils.getImageBaseURL(getContext()) + imageUrl;
            }
        }

        return imageUrl;
    }

    /**
     * Joins the non-empty first, middle and last names with single spaces. For example, first "A",
     * empty middle and last "C" give "A C", and only middle "B" gives "B" with no stray spaces.
     */
    private String getFullName(GeneralSettingsData data)
    {
        name = "";
        if (data!= null && data.getUserData() != null)
        {
            String firstName = data.getUserData().getFirstName();
            String middleName = data.getUserData().getMiddleName();
            String lastName = data.getUserData().getLastName();
            if (!TextUtils.isEmpty(firstName))
            {
                name = firstName;
            }
            if (!TextUtils.isEmpty(middleName))
            {
                name += (name.isEmpty() ? "" : " ") + middleName;
            }

            if (!TextUtils.isEmpty(lastName))
            {
                name += (name.isEmpty() ? "" : " ") + lastName;
            }
        }
        return name;
    }

    /**
     * Returns "" unless the user data, its professional block and the designation inside it are
     * all present and non-empty.
     */
    private String getDesignation(GeneralSettingsData data)
    {
        designation = "";
        if (data!= null && data.getUserData() != null && data.getUserData().getProfessional() != null && !TextUtils.isEmpty(data.getUserData().getProfessional().getDesignation()))
        {
            designation = data.getUserData().getProfessional().getDesignation();
        }
        return designation;
    }
    /**
     * Uses the same guard chain as getDesignation, reading the organization name instead. It
     * returns "" if any link is missing or empty.
     */
    private String getOrganization(GeneralSettingsData data)
    {
        organization = "";
        if (data!= null && data.getUserData() != null && data.getUserData().getProfessional() != null && !TextUtils.isEmpty(data.getUserData().getProfessional().getOrganizationName()))
        {
            organization = data.getUserData().getProfessional().getOrganizationName();
        }
        return organization;
    }
}
