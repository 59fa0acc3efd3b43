/*
 * Tests the admin login page end to end through MockMvc. The test properties set the failed-login
 * limit to 3, the password age limit to 30 days and two-factor login to on. Each test registers a
 * user whose login carries a per-instance suffix. It then posts to the login or password-request
 * endpoints. Results are checked through message keys in the rendered page, the newest mail
 * captured by MessageGateway, or rows in the login-history, request-auth and notification-queue
 * tables. Before every test, the mail templates these flows render are created if they are
 * missing.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDateTime;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import io.lanrara.common.notification.domain.NotificationProvider;
import io.lanrara.common.notification.domain.NotificationProviderImpl;
import io.lanrara.common.notification.domain.NotificationQueue;
import io.lanrara.common.notification.domain.NotificationTemplate;
import io.lanrara.common.notification.domain.NotificationTemplateImpl;
import io.lanrara.common.notification.service.type.NotificationProviderType;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.notification.service.type.NotificationType;

import org.dalnovan.common.gateway.MessageGateway;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The program's login checks, login history and one-time codes, through the host's login page.
 */
@SpringBootTest(properties = {"DB_NAME=${TEST_DB_NAME:lanrara_test}",
        "platform.config.admin.login.restrict.failed.count=3",
        "platform.config.admin.login.restrict.password.change.days=30",
        "platform.config.admin.login.restrict.two.factor.auth.use=true"})
@AutoConfigureMockMvc
class AdminLoginSecurityTest {

    // The pattern matches the code span as it looks once rendered, with the th:text attribute gone
    // and the digits as its text.
    private static final Pattern CODE = Pattern.compile("Code: <span>(\\d+)<");

    @Autowired
    private MockMvc mvc;

    @Autowired
    private MessageGateway messageGateway;

    @Resource(name = "blAdminSecurityService")
    private AdminSecurityService adminSecurityService;

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    @Resource(name = "rcmTransactionManager")
    private PlatformTransactionManager transactionManager;

    // Nanosecond time in base 36 is appended to every login, so users from this instance do not
    // collide with rows that earlier runs left in the shared test database.
    private final String suffix = Long.toString(System.nanoTime(), 36);

    // Runs in its own committed transaction, so the web requests that follow can see the
    // templates.
    @BeforeEach
    void mailProviderAndCodeTemplate() {
        String alias = NotificationTemplateType.ONE_TIME_PASSWORD.getTemplateAlias(NotificationType.EMAIL);
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            // Inserts only when no template with this alias exists. Repeated runs therefore reuse
            // the first run's rows instead of adding duplicates. The SMTP provider is created only
            // together with this template.
            if (em.createQuery("select t from " + NotificationTemplateImpl.class.getName() + " t where t.alias = :a")
                    .setParameter("a", alias).getResultList().isEmpty()) {
                NotificationProvider provider = new NotificationProviderImpl();
                provider.setName("Mail");
                provider.setNotificationProviderType(NotificationProviderType.SMTP);
                provider.setActive(true);
                em.persist(provider);
                NotificationTemplate template = new NotificationTemplateImpl();
                template.setName("One time password");
                template.setAlias(alias);
                template.setNotificationType(NotificationType.EMAIL);
                template.setSubject("Your login code");
                // The code variable feeds lastCodeTo, and the linkUrl paragraph is what the
                // request-auth test searches for the validation link.
                template.setContent("<p>Code: <span th:text=\"${code}\">0</span></p><p th:text=\"${linkUrl}\">link</p>");
                em.persist(template);
            }
            // Template for the forgotten-password mail, read back by
            // forgottenPasswordMailsATemporaryPassword.
            String requestAlias = NotificationTemplateType.ADMIN_REQUEST.getTemplateAlias(NotificationType.EMAIL);
            if (em.createQuery("select t from " + NotificationTemplateImpl.class.getName() + " t where t.alias = :a")
                    .setParameter("a", requestAlias).getResultList().isEmpty()) {
                NotificationTemplate template = new NotificationTemplateImpl();
                template.setName("Temporary password");
                template.setAlias(requestAlias);
                template.setNotificationType(NotificationType.EMAIL);
                template.setSubject("Your temporary password");
                template.setContent("<p>Password: <span th:text=\"${password}\">x</span></p>");
                em.persist(template);
            }
        });
    }

    @Test
    void forgottenPasswordMailsATemporaryPassword() throws Exception {
        String login = register("tmp");
        mvc.perform(post("/login/password-request").param("username", login)).andExpect(status().isOk());
        // The lazy non-space match stops at the first '<', so the group holds exactly the mailed
        // password.
        Matcher matcher = Pattern.compile("Password: <span>(\\S+?)<").matcher(lastMessageTo(login).text());
        assertTrue(matcher.find());
        // Proves the mailed text is the user's current password, not merely that some text was
        // mailed.
        assertTrue(adminSecurityService.isPasswordValid(adminSecurityService.readAdminUserByUserName(login), matcher.group(1)));
    }

    @Test
    void twoFactorLoginSendsACodeRefusesAWrongOneAndLogsInWithTheRightOne() throws Exception {
        String login = register("otp");
        // One session is shared by all three submissions, so the code sent on the first can be
        // checked on the later ones.
        MockHttpSession session = new MockHttpSession();
        submit(session, login, null).andExpect(content().string(containsString("admin.login.otp.sended")));
        String code = lastCodeTo(login);
        // Picks a six-digit code that surely differs from the real one. A real 000000 gives
        // 111111, and anything else gives 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        submit(session, login, wrong).andExpect(content().string(containsString("admin.login.failed.due.to.wrong.otp")));
        submit(session, login, code).andExpect(redirectedUrl("/"));
        // Exactly two history rows are expected, in id order: the wrong code as a failure, then
        // the right one as a success. The first submission, which only sends the code, is expected
        // to add none.
        assertEquals(List.of(false, true), em.createQuery("select h.succeed from AdminUserLoginHistory h where h.adminUser.login = :l order by h.id")
                .setParameter("l", login).getResultList());
    }

    @Test
    void requestAuthNotificationGoesOutThroughNotifyService() throws Exception {
        String login = register("req");
        submit(new MockHttpSession(), login, null).andExpect(content().string(containsString("admin.login.otp.sended")));
        // getSingleResult demands exactly one request-auth row for this user. Its encodedUrl must
        // appear in the mailed link.
        String encodedUrl = (String) em.createQuery("select r.encodedUrl from io.lanrara.common.auth.domain.RequestAuthImpl r"
                + " where r.userName = :l").setParameter("l", login).getSingleResult();
        MessageGateway.Message message = lastMessageTo(login);
        assertEquals("Your login code", message.subject());
        assertTrue(message.text().contains("/otp/validate/" + encodedUrl), message.text());
        // The queue row for the same recipient must already be marked sent. This shows the mail
        // went through the notification queue and was not just captured.
        assertEquals(NotificationQueue.STATUS_SENT, em.createQuery("select q.status from " + io.lanrara.common.notification.domain.NotificationQueueImpl.class.getName()
                + " q where q.recipient = :r").setParameter("r", login + "@example.com").getSingleResult());
    }

    @Test
    void loginHistoryRecordsAWrongPasswordWithItsFailType() throws Exception {
        String login = register("hist");
        // No session and no otp parameter, so the password check alone decides the outcome.
        mvc.perform(post("/login").param("username", login).param("password", "wrong"))
                .andExpect(content().string(containsString("Wrong user name or password.")));
        // Only one failed row may exist, and it must carry the bad-credentials fail type.
        assertEquals(List.of("BAD_CREDENTIALS"), em.createQuery("select h.adminLoginFailType from AdminUserLoginHistory h"
                + " where h.adminUser.login = :l and h.succeed = false").setParameter("l", login).getResultList());
    }

    @Test
    void allowedIpAddressesMatchExactlyOrBySegmentWithStar() throws Exception {
        String login = register("ip");
        // The allowed list holds one exact address and one pattern with star segments.
        update(login, "u.allowedIpAddresses = '192.168.0.9,10.0.*.*'");
        submitFrom("10.1.3.4", login).andExpect(content().string(containsString("admin.login.failed.due.to.not.allowed.ip.addr")));
        submitFrom("10.0.3", login).andExpect(content().string(containsString("admin.login.failed.due.to.not.allowed.ip.addr")));
        submitFrom("10.0.3.4", login).andExpect(content().string(containsString("admin.login.otp.sended")));
        submitFrom("192.168.0.9", login).andExpect(content().string(containsString("admin.login.otp.sended")));
    }

    @Test
    void tooManyFailedLoginsRefuseEvenTheRightPassword() throws Exception {
        String login = register("cnt");
        // Three wrong passwords reach the limit of 3 set in the test properties. The responses are
        // not checked.
        for (int i = 0; i < 3; i++) {
            mvc.perform(post("/login").param("username", login).param("password", "wrong"));
        }
        submit(new MockHttpSession(), login, null).andExpect(content().string(containsString("admin.login.failed.due.to.failed.count.exceed")));
    }

    @Test
    void passwordUnchangedTooLongIsRefused() throws Exception {
        String login = register("age");
        // 29 days is inside the 30-day limit, so login proceeds to sending a code. 31 days exceeds
        // it and the correct password is refused.
        update(login, "u.lastPasswordChangedDate = :d", LocalDateTime.now().minusDays(29));
        submit(new MockHttpSession(), login, null).andExpect(content().string(containsString("admin.login.otp.sended")));
        update(login, "u.lastPasswordChangedDate = :d", LocalDateTime.now().minusDays(31));
        submit(new MockHttpSession(), login, null)
                .andExpect(content().string(containsString("admin.login.failed.due.to.password.changed.date.is.so.past")));
    }

    private String register(String prefix) throws Exception {
        String login = prefix + suffix;
        // Registration is expected to redirect to the login page. The resulting login is prefix
        // plus the instance suffix.
        Screens.register(mvc, login).andExpect(redirectedUrl("/login"));
        return login;
    }

    private ResultActions submit(MockHttpSession session, String login, String otp) throws Exception {
        // A null otp is sent as an empty parameter, which the tests treat as the first step that
        // asks for a code to be mailed.
        return mvc.perform(post("/login").session(session).param("username", login).param("password", "Secret123!")
                .param("otp", otp == null ? "" : otp));
    }

    // Overrides the request's remote address so the allowed-IP check sees the given address. Both
    // refusal and code prompt are expected as a 200 page.
    private ResultActions submitFrom(String ip, String login) throws Exception {
        return mvc.perform(post("/login").param("username", login).param("password", "Secret123!").with(request -> {
            request.setRemoteAddr(ip);
            return request;
        })).andExpect(status().isOk());
    }

    // The assignment is a JPQL fragment spliced into a bulk update. The :d parameter is bound only
    // when a value is passed. The update commits in its own transaction before the next request
    // reads the user.
    private void update(String login, String assignment, Object... date) {
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            javax.persistence.Query query = em.createQuery("update org.dalnovan.openadmin.server.security.domain.AdminUserImpl u set "
                    + assignment + " where u.login = :l").setParameter("l", login);
            if (date.length > 0) {
                query.setParameter("d", date[0]);
            }
            query.executeUpdate();
        });
    }

    private MessageGateway.Message lastMessageTo(String login) {
        List<MessageGateway.Message> messages = messageGateway.getMessages();
        // Scans from the end so the newest mail to the user's address wins over earlier ones.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).recipient().equals(login + "@example.com")) {
                return messages.get(i);
            }
        }
        // No mail to that address fails the test instead of returning null.
        throw new AssertionError("no message to " + login);
    }

    private String lastCodeTo(String login) {
        Matcher matcher = CODE.matcher(lastMessageTo(login).text());
        assertTrue(matcher.find());
        return matcher.group(1);
    }
}
