package za.co.zentalia.api.response;

/**
 * Declares no fields; an uploadFile result carries nothing beyond success or failure.
 */
public class FileUploadPatientResponse {
}
