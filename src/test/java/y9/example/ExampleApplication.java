/*
 * Minimal Spring Boot host for the tests, with a single endpoint that greets the user held in the
 * session.
 */
package y9.example;

import javax.servlet.http.HttpSession;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import y9.autoConfiguration.jwt.model.UserInfo;

/**
 * Example host application: the jar's auto-configuration protects it with the settings in
 * application.properties.
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @GetMapping("/hello")
    public String hello(HttpSession session) {
        // Expects the filter to have stored a UserInfo under "userInfo"; with no such attribute
        // the value is null and the next line throws NullPointerException.
        UserInfo userInfo = (UserInfo)session.getAttribute("userInfo");
        return "Hello " + userInfo.getLoginName() + " (" + userInfo.getName() + ")";
    }
}
