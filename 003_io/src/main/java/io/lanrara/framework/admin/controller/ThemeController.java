/*
 * Serves the admin section for themes and adds upload and download of a theme's template archive.
 * A GET renders a modal holding the theme id and a flag for old Internet Explorer. The POST hands
 * the uploaded file and id to the upload service, then returns the theme's page URL as a plain
 * text body for the client to navigate to. The download asks the upload service for the archive's
 * file path and streams that file back as an attachment.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.cms.admin.site.service.ThemeUploadService;
import io.lanrara.common.site.service.ThemeService;
import io.lanrara.common.util.ExceptionUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 테마에 대한 부분
 */
@Controller
@RequestMapping("/theme")
public class ThemeController extends AdminBasicEntityController {
	/**
	 * Used in the modal model and in the URL returned after an upload.
	 */
	protected static final String SECTION_KEY = "theme";

	@Resource(name="rcmThemeService")
    protected ThemeService themeService;

	@Resource(name="rcmThemeUploadService")
	protected ThemeUploadService themeUploadService;

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }

    /**
     * Adds this criterion to the section's persistence requests.
     */
    @Override
    protected String[] getSectionCustomCriteria() {
        return new String[] { "ADMIN_CRITERIA_THEME" };
    }

	@RequestMapping(value = "/upload-template-archive", method = RequestMethod.GET)
	public String uploadTemplateForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable  Map<String, String> pathVars, @RequestParam("id") String id) throws Exception {
		model.addAttribute("id", id);

		String userAgent = request.getHeader("User-Agent");
		// The flag is true only when a User-Agent header exists and contains "MSIE"; a missing
		// header gives false.
		model.addAttribute("isIE", (userAgent != null && userAgent.contains("MSIE")));
		model.addAttribute("viewType", "modal/uploadTemplate");
		model.addAttribute("sectionKey", SECTION_KEY);
		model.addAttribute("modalTitle", "Upload Template Archive");
		model.addAttribute("modalHeaderType", "");
		return "modules/themeUploadModalContainer";
	}

	/**
	 * 업로드한 테마 아카이브를 저장하고, 돌아갈 URL 을 응답으로 준다.
	 */
	@RequestMapping(value = "/upload-template-archive", method = RequestMethod.POST, produces = "text/html")
	@ResponseBody
    public ResponseEntity<String> saveUploadTemplateForm(final HttpServletRequest request, @RequestParam("file") MultipartFile file, @RequestParam("id") Long id) throws Exception {
        themeUploadService.uploadTheme(id, file);
        // The URL is returned as a text/html body, not as a redirect. With context "/admin" and id
        // 7 the body is "/admin/theme/7?headerFlash=upload.successful".
        String returnURL = request.getContextPath() + "/" + SECTION_KEY + "/" + id + "?headerFlash=upload.successful";

        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.TEXT_HTML);
        return new ResponseEntity<>(returnURL, responseHeaders, HttpStatus.OK);
    }

	@RequestMapping(value="/download-template-archive", method=RequestMethod.GET, produces= MediaType.APPLICATION_OCTET_STREAM_VALUE)
	@ResponseBody
	public ResponseEntity<?> downloadTemplateForm(final HttpServletRequest request, final HttpServletResponse response, @RequestParam("id") Long id) throws Exception {
		// The archive path comes from the upload service, keyed by theme id.
		String filePath = themeUploadService.getArchivedTheme(id);

		File downloadFile = new File(filePath);
		if(!downloadFile.exists())
		{
			LOG.debug("File Not Found");
		}

		try {
			String fileName = downloadFile.getName();
			// URLEncoder turns spaces into "+", so they are swapped to "%20": "my theme.zip"
			// becomes "my%20theme.zip". The header gives both the plain filename and the RFC 5987
			// filename* form.
			String encodedFileName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");

			FileSystemResource resource = new FileSystemResource(filePath);

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			headers.set("Content-Disposition", "attachment;filename=" + encodedFileName + ";filename*= UTF-8''" + encodedFileName);
			headers.set("Content-Transfer-Encoding", "binary");

			// The input stream is opened here. Any exception in this block, including opening a
			// file that is not there, prints the stack trace and returns a null body.
			InputStreamResource inputStreamResource = new InputStreamResource(resource.getInputStream());
			return new ResponseEntity<Object>(inputStreamResource, headers, HttpStatus.OK);

		} catch (final Exception e) {
			ExceptionUtil.printStackTrace(e);
			return null;
		}
	}
}
