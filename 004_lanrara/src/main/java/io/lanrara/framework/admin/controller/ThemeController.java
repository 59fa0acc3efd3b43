/*
 * Backs the theme admin section with three handlers. The first shows a modal form for uploading a
 * template archive for a theme id. The second passes the uploaded file to the upload service and
 * answers with a URL string for the browser to follow. The third streams a theme's archived file
 * back as an attachment. Section key resolution prefers the base controller's key, as in the other
 * admin controllers.
 */
package io.lanrara.framework.admin.controller;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import org.dalnovan.cms.admin.site.service.ThemeUploadService;
import org.dalnovan.common.site.service.ThemeService;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/theme")
public class ThemeController extends AdminBasicEntityController {

    protected static final String SECTION_KEY = "theme";

    @Autowired
    protected ThemeService themeService;

    @Autowired
    protected ThemeUploadService themeUploadService;

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // The key derived from the path variables wins; the fixed key applies only when that
        // lookup returns null.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        }
        return SECTION_KEY;
    }

    @RequestMapping(value = "/upload-template-archive", method = RequestMethod.GET)
    public String uploadTemplateForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @RequestParam("id") String id) throws Exception {
        model.addAttribute("id", id);
        String userAgent = request.getHeader("User-Agent");
        // True only when a User-Agent header is present and contains "MSIE"; a missing header
        // gives false.
        model.addAttribute("isIE", userAgent != null && userAgent.contains("MSIE"));
        // The modal container view reads these attributes to pick the upload template, title and
        // header style.
        model.addAttribute("viewType", "modal/uploadTemplate");
        model.addAttribute("sectionKey", SECTION_KEY);
        model.addAttribute("modalTitle", "Upload Template Archive");
        model.addAttribute("modalHeaderType", "");
        return "modules/themeUploadModalContainer";
    }

    @RequestMapping(value = "/upload-template-archive", method = RequestMethod.POST, produces = "text/html")
    @ResponseBody
    public ResponseEntity<String> saveUploadTemplateForm(HttpServletRequest request, @RequestParam("file") MultipartFile file, @RequestParam("id") @NotNull  Long id) throws Exception {
        themeUploadService.uploadTheme(id, file);

        // The body is a plain URL string, not a redirect. Example: context "/admin" and id 7 give
        // "/admin/theme/7?headerFlash=upload.successful".
        String returnURL = request.getContextPath() + "/" + SECTION_KEY + "/" + id + "?headerFlash=upload.successful";
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.TEXT_HTML);
        return new ResponseEntity<>(returnURL, responseHeaders, HttpStatus.OK);

    }

    @RequestMapping(value = "/download-template-archive", method = RequestMethod.GET, produces = "application/octet-stream")
    @ResponseBody
    public ResponseEntity<?> downloadTemplateForm(HttpServletRequest request, HttpServletResponse response, @RequestParam("id") @NotNull Long id) throws Exception {
        // The service maps the theme id to a file path on disk.
        String filePath = themeUploadService.getArchivedTheme(id);
        File downloadFile = new File(filePath);
        // A missing file is only logged at debug level; the stream opened below then throws, and
        // the catch handles it.
        if (!downloadFile.exists()) {
            LOG.debug("File Not Found");
        }
        try {

            String fileName = downloadFile.getName();

            // URLEncoder turns spaces into "+", so they are rewritten as "%20". Example: "my
            // theme.zip" becomes "my%20theme.zip".
            String encodedFileName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
            FileSystemResource resource = new FileSystemResource(filePath);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            // The same encoded name is given as both the plain filename and the UTF-8 extended
            // filename* parameter.
            headers.set(HttpHeaders.CONTENT_DISPOSITION, "attachment;filename=" + encodedFileName +";filename*= UTF-8''" + encodedFileName);
            headers.set("Content-Transfer-Encoding", "binary");

            InputStreamResource inputStreamResource = new InputStreamResource(resource.getInputStream());
            return new ResponseEntity<Object>(inputStreamResource, (MultiValueMap)headers, HttpStatus.OK);
        } catch (Exception e) {
           // On any failure the stack trace is printed and the method falls through to return
           // null.
           e.printStackTrace();
        }
        return null;
    }
}
